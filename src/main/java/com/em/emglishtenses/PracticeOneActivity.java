/*
 * Runs a three-choice practice quiz. Questions are read from a raw JSON resource into a static
 * array, shuffled, and shown one at a time, and the chosen option is marked right or wrong.
 * onCreate must call setContentView, then loadQuestions, then initViews, because initViews looks
 * up the views and sizes the per-question arrays from the loaded questions. The Next listener
 * moves questionIndex up to 19 and advances the progress bar. The Finish dialog either reshuffles,
 * restarts in the same order, or leaves after showing an interstitial ad if one has loaded, while
 * a banner ad follows the activity's resume, pause and destroy calls.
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

public class PracticeOneActivity extends AppCompatActivity {
    
    
    /**
     * Static, so every instance of this activity shares the loaded, shuffled array, and it stays
     * in place between loadQuestions calls; Retake relies on it keeping the same order.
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
     * Label of the correct option for the question on screen, set by showQuestion and compared by
     * answerListener.
     */
    String correctAnswerText;
    private ProgressBar progressBar;
    AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Kept as a field so the finally block in loadQuestions can reach it to close it.
     */
    BufferedReader reader = null;
    /**
     * Index (0 to 2) of the correct option for each question, -1 until showQuestion first parses
     * it; sized to the question count in initViews.
     */
    int[] correctAnswers = null;
    int questionIndex = 0;
    /**
     * Chosen option for each question, -1 for none; showQuestion re-checks the matching radio
     * button when the value is 0, 1 or 2.
     */
    int[] selectedAnswers = null;

    /**
     * Binds views and listeners, resets the progress bar to 1 and both per-question arrays to -1,
     * then renders the question at the current questionIndex; questions must already be loaded
     * because the arrays take its length.
     */
    private void initViews() {
        progressBar = findViewById(R.id.pBarQ);
         //initialize the progress indicator view
        progressBar.setProgress(1);
    instructionView = findViewById(R.id.textView1);
     instructionView.setText(R.string.under_instruct);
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
     * Reads the whole raw resource into one string, takes its "Questions" array and shuffles it in
     * place; if reading or parsing fails, questions is not reassigned and a toast is shown instead
     * of an exception propagating.
     */
    private void loadQuestions() {
        try {
        InputStream in = getBaseContext().getResources().openRawResource(R.raw.formprac);
        reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
        // Lines are appended without their line breaks, which JSON parsing tolerates between
        // tokens.
        while ((line = reader.readLine()) != null ) {
           sb.append(line);
            }
            JSONObject jobj = new JSONObject(sb.toString());
            questions = jobj.getJSONArray("Questions");
                    //shuffle or randomize the questions
           Random rnd = new Random();
	// Fisher-Yates shuffle from the end: each position i swaps with a random j in 0..i. For three
	// items, i=2 draws j from {0,1,2}, i=1 from {0,1}, and i=0 always swaps with itself.
	for (int i = questions.length() - 1; i >= 0; i--)
	{
	  int j = rnd.nextInt(i + 1);
	  // Simple swap
	  Object object = questions.get(j);
          // JSONArray.put at an existing index replaces that element, so these two puts finish the
          // swap without changing the array's length.
          questions.put(j, questions.get(i));
	  questions.put(i, object);
	}
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred 1", Toast.LENGTH_SHORT).show();
        } finally{
            try{
            // On the first call, if opening the resource throws, reader is still null, so close()
            // throws and the inner catch shows the second toast.
            reader.close();
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred 2", Toast.LENGTH_SHORT).show();
        }
        }
    }
    
    
            
    /**
     * Moves to the next question, holding the index at 19 so it never passes the twentieth
     * position, then redraws the question and steps the progress bar.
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
     * Renders the question at questionIndex: it sets the HTML-formatted question, clears the
     * selection and marks, fills the three options, caches the correct index, restores any saved
     * choice and toggles Next and Finish. Any JSON or index failure lands in the catch and shows a
     * toast, which can leave the screen partly updated.
     */
    private void showQuestion() {
        try
        {
            JSONObject obj = getQuestions().getJSONObject(questionIndex);
            String questionText = obj.getString("Question");
            if (correctAnswers[questionIndex] == -1) {
                // Parsed once per index; the JSON holds the value as a string, so "1" becomes 1.
                correctAnswers[questionIndex] = Integer.parseInt(obj.getString("CorrectAnswer"));
            }
            questionView.setText(HtmlCompat.fromHtml(questionText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            answerGroup.check(-1); // clear existing radio button checked state
            answerButton0.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            answerButton1.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            answerButton2.setTextColor(ContextCompat.getColor(this, R.color.maroon));
            // The mark views are looked up again on every render rather than relying only on the
            // fields set in initViews.
            correctMark = findViewById(R.id.imageView3);
            if(correctMark.getVisibility() == View.VISIBLE)
            {  correctMark.setVisibility(View.INVISIBLE);
            }
            wrongMark = findViewById(R.id.imageView4);
            if(wrongMark.getVisibility() == View.VISIBLE)
            {  wrongMark.setVisibility(View.INVISIBLE);
            }
            // Only the first three entries of Answers are shown; a question with fewer entries
            // throws into the catch.
            JSONArray jArray = obj.getJSONArray("Answers");
            String answerText = jArray.getJSONObject(0).getString("Answer");
            answerButton0.setText(answerText.toCharArray(),0, answerText.length());
            String answerText1 = jArray.getJSONObject(1).getString("Answer");
            answerButton1.setText(answerText1.toCharArray(),0, answerText1.length());
            String answerText2 = jArray.getJSONObject(2).getString("Answer");
            answerButton2.setText(answerText2.toCharArray(),0, answerText2.length());
            // The correct answer is kept as text. With CorrectAnswer "2", this is
            // Answers[2].Answer.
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
        
            // Only position 19 swaps Next for Finish; every earlier index shows Next and hides
            // Finish.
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
     * Runs after a radio button is clicked, when that button is already checked. It hides both
     * marks, then shows the correct mark if the checked button's label equals correctAnswerText
     * and the wrong mark otherwise, so exactly one mark ends up visible.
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
        // The comparison uses the label, not the position, so two options with the same text would
        // both count as correct.
        boolean correct = (checkedText.equals(correctAnswerText));
        ImageView markItWith = correct ? correctMark : wrongMark;
        markItWith.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opens the end-of-session dialog, whose three buttons lead to New, Retake or Home.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PracticeOneActivity.this);
            builder.setTitle("Good!");
            builder.setMessage("Please, Tap RETAKE to take the same items, NEW to take a new set of items, or  HOME to go to Main");
            // New: reloads and reshuffles the questions, then resets the views and per-question
            // state.
            builder.setPositiveButton(R.string.new_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   try {
               loadQuestions();
                   }catch (Exception e) {
            e.printStackTrace();
        }
                   // initViews already renders the question at the old index; resetting to 0 and
                   // rendering again brings back the first question.
                   initViews();
                   questionIndex = 0;
            showQuestion();
          }
           });
            builder.setNegativeButton(R.string.retake_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   // Retake: nothing is reloaded, so the static array keeps its order, and only
                   // the choices, marks and progress bar are reset.
                   initViews();
            questionIndex = 0;
            showQuestion();
            }});          
            
            builder.setNeutralButton(R.string.home_txt, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
            // The interstitial is shown only if it finished loading; the activity closes either
            // way.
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
      // Adds one to whatever the bar currently shows. Starting from 1, nineteen Next taps bring it
      // to 20.
      int status = progressBar.getProgress();
        progressBar.setProgress(status + 1);
   }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A smallest width of 480dp or more locks landscape, for example 600dp; a 360dp screen
        // locks portrait.
        Configuration config = getResources().getConfiguration();
              int smallestScreenWidthDp = config.smallestScreenWidthDp;
              if(smallestScreenWidthDp >= 480)
              {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
              }
             else
             {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.practice_layout);
        // Starts the Mobile Ads SDK; the completion callback is empty, and the ad loads below do
        // not wait for it.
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
                
                // Created with the base context and loaded now so it can be ready by the time Home
                // is tapped.
                this.interstitialAd = new InterstitialAd(this.getBaseContext());
                this.interstitialAd.setAdUnitId(getString(R.string.interAdtens1));
                // Create an ad request.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest2 = adRequestBuilder.build();
                // Start loading the ad.
                interstitialAd.loadAd(adRequest2);
                 
    }
    
    @Override
    public void onResume() {
        // The banner is paused and resumed along with the activity; the null check skips it if
        // adView was never assigned.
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
            // Releases the banner before the activity itself is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
    
    
}
