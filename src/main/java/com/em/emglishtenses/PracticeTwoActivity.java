/*
 * Runs a three-choice practice quiz that works like the first practice activity but reads a
 * different raw resource and instruction string. Questions are loaded from JSON into a static
 * array, shuffled, and shown one per screen, and a clicked option is marked right or wrong by
 * comparing its label with the correct answer's text. onCreate sets the layout, loads the
 * questions and then calls initViews, which sizes the per-question arrays from the question count.
 * Next walks questionIndex up to 19 while a progress bar counts along, and the Finish dialog
 * reshuffles, restarts in the same order, or closes after an optional interstitial.
 */
package com.em.emglishtenses;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeTwoActivity extends AppCompatActivity {
    
    
    /**
     * Static, so the shuffled array is shared by all instances of this activity and persists
     * between loads; Retake reuses it as it is.
     */
    static JSONArray questions;

    private static JSONArray getQuestions() {
        return questions;
    }

    TextView instructionView;
    Button finishButton;
    TextView questionView;
    RadioGroup answerGroup;
    RadioButton answerButton0;
    RadioButton answerButton1;
    RadioButton answerButton2;
    ImageView correctMark;
    ImageView wrongMark;
    Button nextButton;
    /**
     * Label of the correct option on screen, written by showQuestion and read by answerListener.
     */
    String correctAnswerText;
    private ProgressBar progressBar;
    AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Held as a field so loadQuestions' finally block can close it.
     */
    BufferedReader reader = null;
    /**
     * Index of the correct option per question, -1 until showQuestion parses it the first time.
     */
    int[] correctAnswers = null;
    int questionIndex = 0;
    /**
     * Chosen option per question, -1 when none; values 0 to 2 are re-checked by showQuestion.
     */
    int[] selectedAnswers = null;
    /**
     * Mirrors the bar's value; advanceProgress reloads it from the bar before incrementing, so the
     * bar stays the source of truth.
     */
    private int progress  = 1;

    /**
     * Binds views and listeners, sets the bar to 1, fills both per-question arrays with -1 and
     * renders the current question; questions must be loaded first, since both arrays take its
     * length.
     */
    private void initViews() {
        progressBar = findViewById(R.id.pBarQ);
         //initialize the progress indicator view
        progressBar.setProgress(1);
    instructionView = findViewById(R.id.textView1);
     instructionView.setText(R.string.best_opt_quiz);
        questionView = findViewById(R.id.question);
        answerGroup = findViewById(R.id.answers);
        answerButton0 = findViewById(R.id.a0);
        answerButton1 = findViewById(R.id.a1);
        answerButton2 = findViewById(R.id.a2);
        answerButton0.setOnClickListener(answerListener);
        answerButton1.setOnClickListener(answerListener);
        answerButton2.setOnClickListener(answerListener);
        correctMark = findViewById(R.id.imageView3);
        wrongMark = findViewById(R.id.imageView4);
        correctMark.setVisibility(View.INVISIBLE);
        wrongMark.setVisibility(View.INVISIBLE);
        finishButton = findViewById(R.id.Finish);
        finishButton.setOnClickListener(finishListener);
        nextButton = findViewById(R.id.Next);
        nextButton.setOnClickListener(nextListener);
        selectedAnswers = new int[getQuestions().length()];
        Arrays.fill(selectedAnswers, -1);
        correctAnswers = new int[getQuestions().length()];
        Arrays.fill(correctAnswers, -1);
        showQuestion();
    }

    /**
     * Concatenates the raw resource, parses its "Questions" array and shuffles it in place; a read
     * or parse failure leaves questions unassigned and shows a toast rather than throwing.
     */
    private void loadQuestions() {
        try {
        InputStream in = getBaseContext().getResources().openRawResource(R.raw.tenses);
        reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
        // Line breaks are dropped while reading; JSON parsing tolerates that between tokens.
        while ((line = reader.readLine()) != null ) {
           sb.append(line);
            }
            JSONObject jobj = new JSONObject(sb.toString());
            questions = jobj.getJSONArray("Questions");
                    //shuffle or randomize the questions
           Random rnd = new Random();
	// Fisher-Yates shuffle: position i swaps with a random j from 0 to i. With four items, i=3
	// draws from four slots and i=0 always draws itself.
	for (int i = questions.length() - 1; i >= 0; i--)
	{
	  int j = rnd.nextInt(i + 1);
	  // Simple swap
	  Object object = questions.get(j);
          // put at an existing index overwrites that element, so the pair of puts completes the
          // swap and keeps the length.
          questions.put(j, questions.get(i));
	  questions.put(i, object);
	}
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        } finally{
            try{
            // If the resource fails to open on the first call, reader is still null, close()
            // throws, and the inner catch shows the toast.
            reader.close();
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        }
        }
    }
    
    
            
    /**
     * Advances to the next question with the index capped at 19, then redraws and moves the
     * progress bar by one.
     */
    private final View.OnClickListener nextListener = new View.OnClickListener() {
        public void onClick(View v) {
        questionIndex = questionIndex+1;
        if (questionIndex >= 20)
            questionIndex = 19;
        showQuestion();
          advanceProgress();
        }    
        };
         
    
    /**
     * Draws the question at questionIndex, clears the selection and marks, fills three options,
     * records the correct option, restores a saved choice and picks Next or Finish. A JSON or
     * index error goes to the catch's toast, possibly after some views were already changed.
     */
    private void showQuestion() {
        try
        {
            JSONObject obj = getQuestions().getJSONObject(questionIndex);
            String questionText = obj.getString("Question");
            if (correctAnswers[questionIndex] == -1) {
                // Parsed once per index from a string value, for example "0" becomes 0.
                correctAnswers[questionIndex] = Integer.parseInt(obj.getString("CorrectAnswer"));
            }
            questionView.setText(HtmlCompat.fromHtml(questionText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            answerGroup.check(-1); // clear existing radio button checked state
            answerButton0.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            answerButton1.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            answerButton2.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            // The marks are looked up anew on each render rather than relying only on the fields
            // set in initViews.
            correctMark = findViewById(R.id.imageView3);
            if(correctMark.getVisibility() == View.VISIBLE)
            {  correctMark.setVisibility(View.INVISIBLE);
            }
            wrongMark = findViewById(R.id.imageView4);
            if(wrongMark.getVisibility() == View.VISIBLE)
            {  wrongMark.setVisibility(View.INVISIBLE);
            }
            // Exactly three options are read; an Answers array shorter than three throws into the
            // catch.
            JSONArray jArray = obj.getJSONArray("Answers");
            String answerText = jArray.getJSONObject(0).getString("Answer");
            answerButton0.setText(answerText.toCharArray(),0, answerText.length());
            String answerText1 = jArray.getJSONObject(1).getString("Answer");
            answerButton1.setText(answerText1.toCharArray(),0, answerText1.length());
            String answerText2 = jArray.getJSONObject(2).getString("Answer");
            answerButton2.setText(answerText2.toCharArray(),0, answerText2.length());
            // With CorrectAnswer "1", this becomes the label Answers[1].Answer, which
            // answerListener matches against.
            correctAnswerText = jArray.getJSONObject(correctAnswers[questionIndex]).getString("Answer");
            if (selectedAnswers[questionIndex]==0)
        {
            answerGroup.check(R.id.a0); //radio button 0 is the first radio button     
        }
            if (selectedAnswers[questionIndex]==1)
        {
            answerGroup.check(R.id.a1); //radio button 1 is the second radio button
        }
            if (selectedAnswers[questionIndex]==2)
        {
            answerGroup.check(R.id.a2); //radio button 2 is the third radio button
        }
        
            // Position 19 is the last one and shows Finish instead of Next; lower indices show
            // Next.
            if (questionIndex == 19)
        {
            nextButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        }                     
        if (questionIndex < 19) 
        {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);            
        }
        }catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred at Line 100 + selected[quesIndex]", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once the clicked radio button is already checked. Both marks are hidden first, then
     * the correct mark shows if the checked label matches correctAnswerText, otherwise the wrong
     * mark, so only one is ever visible.
     */
    private final View.OnClickListener answerListener = new View.OnClickListener() {
        public void onClick(View v) {
        answerGroup = findViewById(R.id.answers);
        correctMark = findViewById(R.id.imageView3);
        wrongMark = findViewById(R.id.imageView4);
        if(correctMark.getVisibility() == View.VISIBLE || wrongMark.getVisibility() == View.VISIBLE)
            {  
                correctMark.setVisibility(View.INVISIBLE);
                wrongMark.setVisibility(View.INVISIBLE);
            }
        RadioButton ansButton = findViewById(answerGroup.getCheckedRadioButtonId());
        String checkedText = ansButton.getText().toString();
        // Matching by text means duplicate option labels would both be accepted as correct.
        boolean correct = (checkedText.equals(correctAnswerText));
        ImageView markItWith = correct ? correctMark : wrongMark;
        markItWith.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Builds the end-of-session dialog offering New, Retake and Home.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PracticeTwoActivity.this);
            builder.setTitle("Fine!");
            builder.setMessage("That was a 20 item practice session. Tap RETAKE to take the same items, NEW to take a new set of items, or  HOME to go to Main");
            // New: reloads and reshuffles before resetting the views and per-question state.
            builder.setPositiveButton(R.string.new_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   try {
               loadQuestions();
                   }catch (Exception e) {
            e.printStackTrace();
        }
                   // initViews renders at the old index first; resetting to 0 and calling
                   // showQuestion again shows the first question.
                   initViews();
                   questionIndex = 0;
            showQuestion();
          }
           });
            // Retake: the static array is not reloaded, so the same order returns with choices,
            // marks and progress reset.
            builder.setNegativeButton(R.string.retake_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   initViews();
            questionIndex = 0;
            showQuestion();
            }});          
            
            builder.setNeutralButton(R.string.home_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
            // Shows the interstitial only when loaded; finish() runs regardless.
            if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            }
            finish();
            }});
            builder.show();
        }
    };
    
    // This is the method for incrementing/advancing the progress indicator.  
    // We start the progress indicator at 1 (not zero)
   public void advanceProgress() {
      // Reading from the bar first means a reset to 1 in initViews is picked up; nineteen Next
      // taps then take it from 1 to 20.
      progress = progressBar.getProgress();
        progressBar.setProgress(++progress);
   }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Smallest width of 480dp or more locks landscape, for example 720dp; 411dp locks
        // portrait.
        Configuration config = getResources().getConfiguration();
              int smallestScreenWidthDp = config.smallestScreenWidthDp;
              if(smallestScreenWidthDp >= 480)
              {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
              }
             else
             {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        // Must come before initViews, whose view lookups depend on this layout.
        setContentView(R.layout.practice_layout);
        // Initialises the Mobile Ads SDK with an empty callback; the loads below do not wait for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
                try {
               loadQuestions();
                   }catch (Exception e) {
            e.printStackTrace();
        }
                initViews();
                // Look up the AdView as a resource and load a request.
                adView = this.findViewById(R.id.adView2);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                
                // Loaded at creation with the base context so it may be ready when Home is chosen.
                this.interstitialAd = new InterstitialAd(this.getBaseContext());
                this.interstitialAd.setAdUnitId(getString(R.string.interAdtens2));
                // Create an ad request.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest2 = adRequestBuilder.build();
                // Start loading the ad.
                interstitialAd.loadAd(adRequest2);
                 
    }
    
    @Override
    public void onResume() {
        // Keeps the banner in step with the activity; the null check skips it if adView was never
        // assigned.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Destroys the banner before super.onDestroy runs.
            adView.destroy();
        }
        super.onDestroy();
    }
    
    
}
