/*
 * Runs a twenty-question drag-and-drop quiz: questions come from a raw JSON resource, are
 * shuffled, and are shown one at a time with three draggable answer views and one drop zone.
 * onCreate sets the orientation, layout and ads, then calls loadQuestions before resetQuiz. That
 * order matters because resetQuiz sizes correctAnswers from the loaded array. Touching an answer
 * starts a drag that carries the touched view. onDrag compares that view's text with
 * correctAnswer, updates the score and disables the answers until the Next button moves
 * questionIndex on and re-enables them. The Finish button opens a dialog to retake, reshuffle or
 * leave.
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
import androidx.core.text.HtmlCompat;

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
 * Serves as its own touch listener for the three answer views and as the drag listener for the
 * drop zone.
 */
public class QuizOneActivity extends AppCompatActivity implements
    View.OnTouchListener, View.OnDragListener
{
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
     * Position in the shuffled question array; nextListener keeps it between 0 and 19, and
     * showQuestion reads it.
     */
    private int questionIndex = 0;
    private BufferedReader reader = null;
    /**
     * One entry per question holding the index of its right answer within "Answers"; -1 means
     * showQuestion has not yet parsed "CorrectAnswer" for that position.
     */
    private int[] correctAnswers = null;
    /**
     * correctAnswer is the text of the right answer on screen, which onDrag compares with the
     * dropped text; scoreText is the score as a string for the score line and the finish dialog.
     */
    private String correctAnswer,scoreText;
    /**
     * Static, so every instance of this activity shares one array, and each loadQuestions call
     * replaces it.
     */
    private static JSONArray questionArray;
    private int score = 0;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Builds the end-of-quiz dialog with three choices: retake the same order, load a new shuffle,
     * or go home.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener(){
        public void onClick(View v){
            AlertDialog.Builder builder = new AlertDialog.Builder(QuizOneActivity.this);
            builder.setTitle("Good!");
            builder.setMessage("Your score is: "+scoreText+"/ 20. Tap RETAKE to have another go, NEW to get new items, or HOME to go Main.");
            builder.setNegativeButton(R.string.retake_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // resetQuiz already draws the question at the current index, so questionIndex
                    // is set to 0 afterwards and showQuestion runs again to draw the first
                    // question.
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
                        // Reloading reshuffles the same resource, so NEW gives another order;
                        // resetQuiz then sizes correctAnswers to the array that is now loaded.
                        loadQuestions();
                    }catch(Exception e){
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
                    // The interstitial is shown only if its load has completed; the activity
                    // finishes either way.
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    QuizOneActivity.this.finish();
                }
            });
            AlertDialog done = builder.create();
            done.show();

        }
    };

    private final View.OnClickListener nextListener = new View.OnClickListener(){
        public void onClick(View v){
            questionIndex++;
            // Clamps the index to the last of twenty questions; for example, 19 would become 20
            // and is set back to 19, redrawing the same question.
            if (questionIndex >= 20){
                questionIndex = 19;
            }
            showQuestion();
            // The answers are re-enabled after the new question is drawn, which undoes the disable
            // done by a drop.
            enableAnswers();
            // The bar starts at 1 in resetQuiz, so after 19 Next presses it reads 20, matching the
            // last question.
            advanceProgress();

        }
    };

    private void enableAnswers(){
        answerView1.setEnabled(true);
        answerView2.setEnabled(true);
        answerView3.setEnabled(true);
    }

    private void disableAnswers(){
        answerView1.setEnabled(false);
        answerView2.setEnabled(false);
        answerView3.setEnabled(false);
    }



    /**
     * Returns the shared static array that loadQuestions filled.
     */
    private static JSONArray getQuestions() {
        return questionArray;
    }

    /**
     * Looks up every view again, binds the listeners, and resets score to 0 and progress to 1. It
     * must run after loadQuestions, since it reads the array's length and then draws the question
     * at the current index.
     */
    private void resetQuiz(){
        progressBar = findViewById(R.id.pBarQ);
        progressBar.setProgress(1);
        TextView textView = findViewById(R.id.textView1);
        textView.setText(R.string.under_instruct);
        questionView = findViewById(R.id.tVquest);
        answerView1 = findViewById(R.id.text1);
        answerView2 = findViewById(R.id.text2);
        answerView3 = findViewById(R.id.text3);
        dropZone = findViewById(R.id.text5);
        score = 0;
        scoreText = String.valueOf(0);
        scoreView =  findViewById(R.id.scoreTV);
        scoreView.setText("Your score so far is: "+scoreText+" / 20");
        nextButton = findViewById(R.id.btnNext);
        finishButton = findViewById(R.id.btnFinish);
        nextButton.setOnClickListener(nextListener);
        finishButton.setOnClickListener(finishListener);
        answerView1.setOnTouchListener(this);
        answerView2.setOnTouchListener(this);
        answerView3.setOnTouchListener(this);
        dropZone.setOnDragListener(this);
        correctAnswers = new int[getQuestions().length()];
        // -1 marks every question as not yet parsed, so showQuestion reads each "CorrectAnswer"
        // afresh.
        Arrays.fill(correctAnswers,-1);
        showQuestion();
    }

    /**
     * Reads the whole resource, parses it as one JSON object, takes its "Questions" array and
     * shuffles it in place; any failure shows a toast instead of propagating, and the reader is
     * closed in finally.
     */
    private void loadQuestions() throws IOException {
        String line;

        try{
            InputStream in = getBaseContext().getResources().openRawResource(R.raw.formprac);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();

            while ((line = reader.readLine()) != null){
                // Lines are joined with no separator; whitespace between JSON tokens does not
                // matter, but a line break inside a string value would be lost.
                builder.append(line);

            }
            JSONObject jsonObject = new JSONObject(builder.toString());
            questionArray = jsonObject.getJSONArray("Questions");
            Random random = new Random();
            // Seeding from the clock gives a different order on each load.
            random.setSeed(System.currentTimeMillis());
            // Shuffle the questions in place
            for (int i = questionArray.length() - 1; i >= 0; i--){
                // j is drawn from 0 to i inclusive and swapped into position i; for example, at i
                // = 2 the element at 0, 1 or 2 moves to the end. At i = 0 the swap changes
                // nothing.
                int j = random.nextInt(i+1);
                Object object = questionArray.get(j);
                questionArray.put(j, questionArray.get(i));
                questionArray.put(i, object);

            }
        }catch(Exception e){
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        }finally{
            reader.close();
        }

    }

    /**
     * Draws the question at questionIndex, caches its right-answer index, fills the three answer
     * views, restores the colours and visibility that onDrag changed, and swaps Next for Finish on
     * the last question.
     */
    private void showQuestion(){
        JSONObject jsonObject;
        try {
            jsonObject = getQuestions().getJSONObject(questionIndex);
            String qText = jsonObject.getString("Question");
            questionView.setText(jsonObject.getString("Question"));
            // This replaces the plain text just set with the question parsed as HTML, so markup in
            // the resource shows as formatting.
            questionView.setText(HtmlCompat.fromHtml(qText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move2);
            questionView.startAnimation(animation);

            // The index is parsed once per question and reused on later visits until resetQuiz
            // refills the array with -1.
            if(correctAnswers[questionIndex] == -1) {
                correctAnswers[questionIndex] = Integer.parseInt(jsonObject.getString("CorrectAnswer"));
            }

            // Only the first three entries are shown, so "CorrectAnswer" must be 0, 1 or 2 to
            // match a visible view.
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
            // The right answer is kept as text, not as a view, so onDrag identifies it by
            // comparing strings; two answers with identical text would both count as right.
            correctAnswer = answerObject.getString("Answer");

            // Brings back answers that a correct drop hid and resets the salmon and bisque colours
            // from the last feedback.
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

            // Index 19 is the last of twenty, where Finish replaces Next; any earlier index shows
            // Next.
            if (questionIndex == 19){
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);

            }
            if (questionIndex < 19){
                nextButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            }



        } catch(Exception e){
            // Any JSON, parse or index error stops drawing part way and shows a toast, leaving
            // earlier views as they were.
            Toast.makeText(this, "Sorry, an exception has occurred", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the score view again and rewrites the whole score line from the incremented count.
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

        // Screens whose smallest width is 480dp or more are locked to landscape; all others are
        // locked to portrait.
        int smallWidth = getResources().getConfiguration().smallestScreenWidthDp;
        if (smallWidth >= 480){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        setContentView(R.layout.quiz_layout);

        // The callback is empty, so the banner and interstitial requests below go out without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loaded here so that the HOME choice in the finish dialog can show it if the load has
        // completed.
        interstitialAd = new InterstitialAd(getBaseContext());
        interstitialAd.setAdUnitId(getString(R.string.interadTens3));

        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);

        try{
            // Questions must be loaded before resetQuiz, which sizes correctAnswers from them; a
            // thrown IOException is only printed.
            loadQuestions();
        }catch(Exception e){
            e.printStackTrace();
        }
        resetQuiz();

    }

    @Override
    public void onDestroy(){
        // Banner ads take part in the activity lifecycle; destroy, pause and resume are forwarded
        // to them.
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Returns true for every event, and Android keeps delivering a drag to a view only if it
     * returned true on ACTION_DRAG_STARTED; only ACTION_DROP is acted on.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if(event.getAction() == DragEvent.ACTION_DROP) {

            // The local state is the answer view that onTouch passed when starting the drag.
            TextView draggedView = (TextView)event.getLocalState();
            TextView dropZone = (TextView) v;

            draggedView.setVisibility(View.VISIBLE);

            if (draggedView.getText().toString().equals(correctAnswer)) {
                incrementScore();
                dropZone.setText("Yes, \""+draggedView.getText()+"\" is the correct answer.");
                dropZone.setBackgroundColor(ContextCompat.getColor(this, R.color.light_green));
                draggedView.setVisibility(View.VISIBLE);
                draggedView.setBackgroundColor(ContextCompat.getColor(this, R.color.light_green));
                // After a correct drop, only the answer that matches the correct text stays
                // visible, and the answers are disabled so that it can't be dropped again.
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
                // A wrong drop names the right answer and disables all three answers, so each
                // question gets one attempt.
                dropZone.setText("No, \""+correctAnswer+"\" is the correct answer.");
                dropZone.setBackgroundColor(ContextCompat.getColor(this, R.color.Red));
                draggedView.setVisibility(View.VISIBLE);
                disableAnswers();
            }
        }
        return true;
    }


    /**
     * Starts a drag on ACTION_DOWN with no clip data, using the touched view as the local state.
     * Android calls a touch listener only for enabled views, so disableAnswers blocks new drags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // startDragAndDrop exists from API 24 (N); older devices use startDrag.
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
        // Pauses the banner while the activity is not in the foreground.
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the banner when the activity returns to the foreground.
        if(adView != null){
            adView.resume();
        }
        super.onResume();
    }

}
