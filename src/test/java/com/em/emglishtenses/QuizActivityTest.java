/*
 * Plays both drag-and-drop quizzes through twenty questions. It drops the right option on odd
 * questions and a wrong one on even ones, so the run must end at 10 of 20. Each drop goes through
 * drop, which builds the DragEvent by reflection. The checks cover the score line, the drop zone's
 * text and colour, which options stay usable, and the Next/Finish swap. The Finish dialog part
 * reads the static questionArray by reflection to tell RETAKE, which keeps the list, from NEW,
 * which replaces it.
 */
package com.em.emglishtenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @Test
    public void quizOneScoresDropsAndFinishes() throws Exception {
        runQuiz(R.id.btnQuizOne, R.raw.formprac, R.string.under_instruct, "Good!");
    }

    @Test
    public void quizTwoScoresDropsAndFinishes() throws Exception {
        runQuiz(R.id.btnQuizTwo, R.raw.tenses, R.string.best_opt_quiz, "Fine!");
    }

    private void runQuiz(int button, int raw, int instruction, String title) throws Exception {
        Map<String, String> rightAnswers = Screens.rightAnswers(raw);
        Activity screen = Screens.open(button);
        TextView question = screen.findViewById(R.id.tVquest);
        TextView[] answers = {screen.findViewById(R.id.text1), screen.findViewById(R.id.text2), screen.findViewById(R.id.text3)};
        TextView zone = screen.findViewById(R.id.text5);
        TextView score = screen.findViewById(R.id.scoreTV);
        ProgressBar bar = screen.findViewById(R.id.pBarQ);
        View next = screen.findViewById(R.id.btnNext);
        View finish = screen.findViewById(R.id.btnFinish);
        assertEquals(screen.getString(instruction), ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Your score so far is: 0 / 20", score.getText().toString());
        String first = question.getText().toString();

        for (int i = 1; i <= 20; i++) {
            String right = rightAnswers.get(question.getText().toString());
            TextView rightView = null, wrongView = null;
            for (TextView answer : answers) {
                // The last non-matching option becomes wrongView; if none matches, rightView stays
                // null and the touch below throws.
                if (answer.getText().toString().equals(right)) rightView = answer; else wrongView = answer;
            }
            assertEquals(i, bar.getProgress());
            assertEquals(screen.getString(R.string.dragTxt), zone.getText().toString());
            assertTrue(wrongView.isEnabled());
            // A touch-down on an option must be consumed before its drop; after a right drop the
            // same touch must return false.
            assertTrue(rightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
            if (i % 2 == 1) {
                drop(zone, rightView);
                // Integer division gives the running score: i = 1 shows 1 and i = 3 shows 2, since
                // each odd question adds one.
                assertEquals("Your score so far is: " + (i + 1) / 2 + " / 20", score.getText().toString());
                assertTrue(zone.getText().toString().startsWith("Yes"));
                assertEquals(ContextCompat.getColor(screen, R.color.light_green), ((ColorDrawable) zone.getBackground()).getColor());
                // After a right drop the checked wrong option is hidden and the right one stays
                // visible.
                assertEquals(View.INVISIBLE, wrongView.getVisibility());
                assertEquals(View.VISIBLE, rightView.getVisibility());
                assertFalse(rightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
            } else {
                drop(zone, wrongView);
                // A wrong drop adds nothing: i = 2 still shows 1, i = 4 shows 2, and the zone
                // names the right answer.
                assertEquals("Your score so far is: " + i / 2 + " / 20", score.getText().toString());
                assertEquals("No, \"" + right + "\" is the correct answer.", zone.getText().toString());
                assertEquals(ContextCompat.getColor(screen, R.color.Red), ((ColorDrawable) zone.getBackground()).getColor());
                // After a wrong drop the right option is disabled rather than hidden.
                assertFalse(rightView.isEnabled());
            }
            assertEquals(i == 20 ? View.GONE : View.VISIBLE, next.getVisibility());
            assertEquals(i == 20 ? View.VISIBLE : View.GONE, finish.getVisibility());
            if (i < 20) {
                next.performClick();
            }
        }

        // RETAKE: the same order from question 1, score 0; NEW: a reloaded list; HOME closes.
        finish.performClick();
        assertEquals(title, Screens.dialogTitle());
        // Ten right drops out of twenty give this text, with no space before the slash.
        assertTrue(Screens.dialogMessage().contains("score is: 10/ 20"));
        Object questions = ReflectionHelpers.getStaticField(screen.getClass(), "questionArray");
        Screens.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(first, question.getText().toString());
        assertEquals("Your score so far is: 0 / 20", score.getText().toString());
        assertEquals(1, bar.getProgress());
        // The same object means RETAKE reuses the list rather than reloading it.
        assertSame(questions, ReflectionHelpers.getStaticField(screen.getClass(), "questionArray"));
        // One drop after RETAKE changes the zone and options, so the checks after NEW see a reset
        // rather than an untouched screen.
        drop(zone, answers[0]);
        finish.performClick();
        Screens.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(questions, ReflectionHelpers.getStaticField(screen.getClass(), "questionArray"));
        assertEquals("Your score so far is: 0 / 20", score.getText().toString());
        assertTrue(answers[0].isEnabled() && answers[1].isEnabled() && answers[2].isEnabled());
        assertTrue(rightAnswers.containsKey(question.getText().toString()));
        finish.performClick();
        Screens.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(screen.isFinishing());
    }

    /** Delivers the drop that Robolectric leaves out, with the dragged view as local state. */
    private static void drop(View zone, View dragged) {
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        zone.dispatchDragEvent(event);
    }
}
