/*
 * Plays both practice screens through all twenty questions, then through each Finish dialog
 * button. runPractice sorts the options into right and wrong by matching their text against
 * Screens.rightAnswers. After every click it checks the marks, the progress bar and which of Next
 * and Finish shows. The dialog checks read the screen's static questions field by reflection, so
 * renaming that field breaks them.
 */
package com.em.emglishtenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    @Test
    public void practiceOneRunsTwentyQuestionsAndFinishes() throws Exception {
        runPractice(R.id.btnPracticeOne, R.raw.formprac, R.string.under_instruct, "Good!");
    }

    @Test
    public void practiceTwoRunsTwentyQuestionsAndFinishes() throws Exception {
        runPractice(R.id.btnPracticeTwo, R.raw.tenses, R.string.best_opt_quiz, "Fine!");
    }

    @Test
    public void locksOrientationBySmallestWidth() throws Exception {
        Activity phone = Screens.open(R.id.btnPracticeOne);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.getRequestedOrientation());
        // The next screen is built at smallest width 480dp and must ask for landscape, while the
        // default configuration gives portrait above.
        RuntimeEnvironment.setQualifiers("sw480dp");
        Activity tablet = Screens.open(R.id.btnPracticeTwo);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tablet.getRequestedOrientation());
    }

    private void runPractice(int button, int raw, int instruction, String title) throws Exception {
        Map<String, String> rightAnswers = Screens.rightAnswers(raw);
        Activity screen = Screens.open(button);
        TextView question = screen.findViewById(R.id.question);
        RadioGroup group = screen.findViewById(R.id.answers);
        ProgressBar bar = screen.findViewById(R.id.pBarQ);
        View correctMark = screen.findViewById(R.id.imageView3);
        View wrongMark = screen.findViewById(R.id.imageView4);
        View next = screen.findViewById(R.id.Next);
        View finish = screen.findViewById(R.id.Finish);
        assertEquals(screen.getString(instruction), ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        String first = question.getText().toString();
        assertEquals(1, bar.getProgress());
        // The first option is expected in the maroon colour before anything is picked.
        assertEquals(ContextCompat.getColor(screen, R.color.maroon), ((RadioButton) group.getChildAt(0)).getCurrentTextColor());

        for (int i = 1; i <= 20; i++) {
            // Lookup is by exact displayed text, so a question whose text differs from the file's
            // rendered text gives null.
            String right = rightAnswers.get(question.getText().toString());
            RadioButton rightButton = null, wrongButton = null;
            // Each non-matching option becomes wrongButton, so the last of the two wrong ones is
            // used; if none matches, rightButton stays null and its click throws.
            for (int b = 0; b < 3; b++) {
                RadioButton answer = (RadioButton) group.getChildAt(b);
                if (answer.getText().toString().equals(right)) rightButton = answer; else wrongButton = answer;
            }
            assertEquals(View.INVISIBLE, correctMark.getVisibility());
            // -1 means no option is checked, so moving to the next question must clear the
            // previous choice; the bar must read i for question i.
            assertEquals(-1, group.getCheckedRadioButtonId());
            assertEquals(i, bar.getProgress());
            rightButton.performClick();
            assertEquals(View.VISIBLE, correctMark.getVisibility());
            assertEquals(View.INVISIBLE, wrongMark.getVisibility());
            // Picking wrong after right checks that the marks follow the latest choice: the
            // correct mark must hide again.
            wrongButton.performClick();
            assertEquals(View.INVISIBLE, correctMark.getVisibility());
            assertEquals(View.VISIBLE, wrongMark.getVisibility());
            // Only question 20 swaps Next for Finish.
            assertEquals(i == 20 ? View.GONE : View.VISIBLE, next.getVisibility());
            assertEquals(i == 20 ? View.VISIBLE : View.GONE, finish.getVisibility());
            if (i < 20) {
                String shown = question.getText().toString();
                next.performClick();
                // With the text as the only signal, this expects no two consecutive questions to
                // read alike.
                assertNotEquals(shown, question.getText().toString());
            }
        }

        // RETAKE: the same order from question 1; NEW: a reloaded list from question 1; HOME closes.
        finish.performClick();
        assertEquals(title, Screens.dialogTitle());
        // Taken before RETAKE so that identity shows whether each button kept or replaced the list
        // object.
        Object questions = ReflectionHelpers.getStaticField(screen.getClass(), "questions");
        Screens.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(first, question.getText().toString());
        assertEquals(1, bar.getProgress());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertSame(questions, ReflectionHelpers.getStaticField(screen.getClass(), "questions"));
        finish.performClick();
        Screens.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // NEW must store a different list object, yet its shown question must still be one from
        // the same raw file.
        assertNotSame(questions, ReflectionHelpers.getStaticField(screen.getClass(), "questions"));
        assertEquals(1, bar.getProgress());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(rightAnswers.containsKey(question.getText().toString()));
        finish.performClick();
        // isFinishing turns true as soon as finish is called, before the activity is destroyed.
        Screens.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(screen.isFinishing());
    }
}
