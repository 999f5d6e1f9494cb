/*
 * Runs a twenty-question drag-and-drop quiz. Its questions come from a different raw JSON resource
 * and are shown as plain text. loadQuestions fills and shuffles a shared static array, resetQuiz
 * binds the views and listeners and sizes correctAnswers from that array, and showQuestion draws
 * the question at questionIndex. Touching an answer drags that view to the drop zone, where onDrag
 * checks its text against correctAnswer, scores, and disables the answers. Next advances the index
 * and progress and re-enables the answers, and the last question offers Finish, whose dialog
 * retakes, reshuffles or leaves.
 */
package com.em.emglishtenses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the touch listener for the answer views and as the drag listener for the drop
 * zone.
 */
public class QuizTwoActivity extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {

    private TextView dropZone;
    private TextView questionView;
    private TextView answerView1;
    private TextView answerView2;
    private TextView answerView3;
    private TextView scoreView;
    private Button nextButton;
    private Button finishButton;
    private ProgressBar progressBar;
    /**
     * Index into the shuffled array, held between 0 and 19 by nextListener.
     */
    private int questionIndex = 0;
    private BufferedReader reader = null;
    /**
     * Per-question index of the right entry in "Answers", or -1 until showQuestion first parses
     * it.
     */
    private int[] correctAnswers = null;
    /**
     * correctAnswer is the right answer's text for the question on screen; scoreText is the score
     * as shown in the score line and dialog.
     */
    private String correctAnswer, scoreText;
    /**
     * Static, so all instances share one array, and each loadQuestions replaces it.
     */
    private static JSONArray questionArray;
    private int score = 0;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Shows the closing dialog with the score and three choices: retake, new shuffle, or home.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuizTwoActivity.this);
            builder.setTitle("Fine!");
            builder.setMessage("That's it! your score is: " + scoreText + "/ 20. Tap RETAKE to have another go, NEW to get new items, or HOME to go Main.");
            builder.setNegativeButton(R.string.retake_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // resetQuiz draws the question at the old index first, so the index is set to
                    // 0 and the first question is drawn again.
                    resetQuiz();
                    enableAnswers();
                    questionIndex = 0;
                    showQuestion();
                }
            });
            builder.setPositiveButton(R.string.new_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Reshuffles the same resource before resetting, so NEW gives a new order
                        // and resetQuiz sizes correctAnswers to it.
                        loadQuestions();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resetQuiz();
                    enableAnswers();
                    questionIndex = 0;
                    showQuestion();
                }
            });
            builder.setNeutralButton(R.string.home_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Shows the interstitial only if loaded; the activity finishes regardless.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    QuizTwoActivity.this.finish();
                }
            });
            AlertDialog done = builder.create();
            done.show();

        }
    };

    private final View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            questionIndex++;
            // Keeps the index within twenty questions; for example, 20 is set back to 19, so the
            // last question is redrawn.
            if (questionIndex >= 20) {
                questionIndex = 19;
            }
            showQuestion();
            // This runs after showQuestion and re-enables the answers that a drop disabled.
            enableAnswers();

            // Progress starts at 1, so nineteen Next presses bring it to 20.
            advanceProgress();


        }
    };

    private void enableAnswers() {
        answerView1.setEnabled(true);
        answerView2.setEnabled(true);
        answerView3.setEnabled(true);
    }

    private void disableAnswers() {
        answerView1.setEnabled(false);
        answerView2.setEnabled(false);
        answerView3.setEnabled(false);
    }


    /**
     * Returns the static array filled by loadQuestions.
     */
    private static JSONArray getQuestions() {
        return questionArray;
    }

    /**
     * Finds each view again, binds the listeners, and resets score to 0 and progress to 1. It
     * needs loadQuestions to have run first, because it reads the array's length before drawing
     * the current question.
     */
    private void resetQuiz() {
        progressBar = findViewById(R.id.pBarQ);
        progressBar.setProgress(1);
        TextView textView = findViewById(R.id.textView1);
        textView.setText(R.string.best_opt_quiz);
        questionView = findViewById(R.id.tVquest);
        answerView1 = findViewById(R.id.text1);
        answerView2 = findViewById(R.id.text2);
        answerView3 = findViewById(R.id.text3);
        dropZone = findViewById(R.id.text5);
        score = 0;
        scoreText = String.valueOf(0);
        scoreView = findViewById(R.id.scoreTV);
        scoreView.setText("Your score so far is: " + scoreText + " / 20");
        nextButton = findViewById(R.id.btnNext);
        finishButton = findViewById(R.id.btnFinish);


        nextButton.setOnClickListener(nextListener);
        finishButton.setOnClickListener(finishListener);
        answerView1.setOnTouchListener(this);
        answerView2.setOnTouchListener(this);
        answerView3.setOnTouchListener(this);

        dropZone.setOnDragListener(this);

        correctAnswers = new int[getQuestions().length()];
        // -1 forces showQuestion to parse "CorrectAnswer" again for each question.
        Arrays.fill(correctAnswers,-1);

        showQuestion();

    }

    /**
     * Reads the resource line by line, parses it, takes "Questions" and shuffles in place;
     * exceptions show a toast, and the reader is closed in finally.
     */
    private void loadQuestions() throws IOException{

        String line;
        try {
            InputStream in = getBaseContext().getResources().openRawResource(R.raw.tenses);
            reader = new BufferedReader(new InputStreamReader(in));

            StringBuilder builder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                // Lines are concatenated without separators, which keeps JSON valid unless a
                // string value spans lines.
                builder.append(line);
            }
            JSONObject jsonObject = new JSONObject(builder.toString());
            questionArray = jsonObject.getJSONArray("Questions");
            Random random = new Random();
            // A clock seed gives a new order on each load.
            random.setSeed(System.currentTimeMillis());
            // Shuffle the questions in place
            for (int i = questionArray.length() - 1; i >= 0; i--){
                // j ranges over 0 to i, and elements j and i are swapped; for example, with five
                // questions the first pass picks any of 0 to 4 for position 4.
                int j = random.nextInt(i+1);
                Object object = questionArray.get(j);
                questionArray.put(j, questionArray.get(i));
                questionArray.put(i, object);


            }


        } catch (Exception e) {
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        } finally {
            reader.close();
        }
    }

    /**
     * Draws the current question and answers, caches the right index, resets the feedback colours
     * and visibility, and switches Next to Finish at the last index.
     */
    private void showQuestion(){
        JSONObject jsonObject;
        try {
            jsonObject = getQuestions().getJSONObject(questionIndex);
            // The question is shown as plain text, so any markup in the resource appears
            // literally.
            questionView.setText(jsonObject.getString("Question"));
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move2);
            questionView.startAnimation(animation);

            // Parsed once per question and reused until resetQuiz refills the array.
            if(correctAnswers[questionIndex] == -1) {
                correctAnswers[questionIndex] = Integer.parseInt(jsonObject.getString("CorrectAnswer"));
            }

            // Only entries 0 to 2 are displayed, so "CorrectAnswer" has to be one of those to
            // match a view.
            JSONArray answerArray = jsonObject.getJSONArray("Answers");


            JSONObject answerObject = answerArray.getJSONObject(0);
            String ansText  = answerObject.getString("Answer");
            answerView1.setText(ansText.toCharArray(),0,ansText.length());


            answerObject = answerArray.getJSONObject(1);
            ansText  = answerObject.getString("Answer");
            answerView2.setText(ansText.toCharArray(),0,ansText.length());

            answerObject = answerArray.getJSONObject(2);
            ansText  = answerObject.getString("Answer");
            answerView3.setText(ansText.toCharArray(),0,ansText.length());

            answerObject = answerArray.getJSONObject(correctAnswers[questionIndex]);
            // Stored as text, so onDrag matches by string; duplicate answer texts would all be
            // accepted.
            correctAnswer = answerObject.getString("Answer");

            // Undoes the hiding and colouring done by onDrag on the previous question.
            answerView1.setVisibility(View.VISIBLE);
            answerView1.setBackgroundColor(ContextCompat.getColor(this, R.color.LightSalmon));
            answerView2.setVisibility(View.VISIBLE);
            answerView2.setBackgroundColor(ContextCompat.getColor(this, R.color.LightSalmon));
            answerView3.setVisibility(View.VISIBLE);
            answerView3.setBackgroundColor(ContextCompat.getColor(this, R.color.LightSalmon));
            dropZone.setBackgroundColor(ContextCompat.getColor(this, R.color.Bisque));
            dropZone.setText(R.string.dragTxt);


            Animation move = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
            answerView1.startAnimation(move);
            answerView2.startAnimation(move);
            answerView3.startAnimation(move);
            dropZone.startAnimation(move);

            // At index 19, the last question, Finish is shown in place of Next.
            if (questionIndex == 19){
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);

            }
            if (questionIndex < 19){
                nextButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            }



        } catch(Exception e){
            // Any JSON, number or index failure ends drawing early with a toast.
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Refreshes the score view lookup and rewrites the line with the new count.
     */
    private void incrementScore(){
        score++;
        scoreView =  findViewById(R.id.scoreTV);
        scoreText = String.valueOf(score);
        scoreView.setText("Your score so far is: "+scoreText+" / 20");
    }

    public void advanceProgress(){
        int progress = progressBar.getProgress();
        progress++;
        progressBar.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A smallest width of 480dp or more locks the screen to landscape; anything narrower is
        // locked to portrait.
        int smallWidth = getResources().getConfiguration().smallestScreenWidthDp;
        if (smallWidth >= 480){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        setContentView(R.layout.quiz_layout);

        // Nothing waits on this empty callback; the ad loads below start at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loaded up front so HOME in the finish dialog can show it.
        interstitialAd = new InterstitialAd(getBaseContext());
        interstitialAd.setAdUnitId(getString(R.string.interadTens3));

        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);

        try{
            // Must precede resetQuiz, which reads the loaded array; an IOException is only
            // printed.
            loadQuestions();
        }catch(Exception e){
            e.printStackTrace();
        }
        resetQuiz();


    }

    @Override
    public void onDestroy(){
        // Forwards destroy to the banner, as pause and resume are forwarded below.
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Returns true for all events, which keeps the drop zone receiving the drag after
     * ACTION_DRAG_STARTED; only ACTION_DROP changes anything.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if(event.getAction() == DragEvent.ACTION_DROP) {

            // onTouch passed the touched answer view as local state.
            TextView draggedView = (TextView)event.getLocalState();
            TextView dropZone = (TextView) v;

            draggedView.setVisibility(View.VISIBLE);

            if (draggedView.getText().toString().equals(correctAnswer)) {
                incrementScore();
                dropZone.setText("Yes, \""+draggedView.getText()+"\" is the correct answer.");
                dropZone.setBackgroundColor(ContextCompat.getColor(this, R.color.light_green));
                draggedView.setVisibility(View.VISIBLE);
                draggedView.setBackgroundColor(ContextCompat.getColor(this, R.color.light_green));
                // A correct drop hides every answer whose text differs from the correct one and
                // disables the answers, so the right one can't score again.
                if(!answerView1.getText().toString().equals(correctAnswer)){
                    answerView1.setVisibility(View.INVISIBLE);
                }
                if(!answerView2.getText().toString().equals(correctAnswer)){
                    answerView2.setVisibility(View.INVISIBLE);
                }
                if(!answerView3.getText().toString().equals(correctAnswer)){
                    answerView3.setVisibility(View.INVISIBLE);
                }
                disableAnswers();
            } else{
                // A wrong drop reveals the right answer and disables the answers, allowing one
                // attempt per question.
                dropZone.setText("No, \""+correctAnswer+"\" is the correct answer.");
                dropZone.setBackgroundColor(ContextCompat.getColor(this, R.color.Red));
                draggedView.setVisibility(View.VISIBLE);
                disableAnswers();
            }
        }
        return true;
    }


    /**
     * On ACTION_DOWN, begins a drag with the touched view as local state and no clip data. Android
     * skips touch listeners on disabled views, so disabled answers can't be dragged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // API 24 (N) and above use startDragAndDrop; earlier versions use startDrag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.startDragAndDrop(null,shadowBuilder,v,0);
            } else {
                v.startDrag(null,shadowBuilder,v,0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Pauses the banner when the activity leaves the foreground.
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the banner on return to the foreground.
        if(adView != null){
            adView.resume();
        }
        super.onResume();
    }

}
