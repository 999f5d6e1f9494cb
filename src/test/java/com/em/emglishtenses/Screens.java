/*
 * Provides the test helpers: open goes through the real launcher button and builds the screen it
 * starts, and rightAnswers builds an answer key from a raw JSON file. The dialog helpers act on
 * whichever AlertDialog was shown last, so they must follow the click that opened the dialog.
 */
package com.em.emglishtenses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.text.HtmlCompat;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers: opening a screen from the launcher, and the right answer to each question. */
final class Screens {

    /** Clicks the launcher's button and builds the screen from the Intent that it started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(int buttonId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        // Robolectric records the started Intent instead of launching it, so the screen is built
        // here from that Intent and its component's class name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Maps each question of a raw file, as its text shows, to the text of its right answer. */
    static Map<String, String> rightAnswers(int rawId) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(rawId);
        // The \A delimiter makes the whole stream one token; an empty file throws
        // NoSuchElementException.
        JSONArray questions = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONArray("Questions");
        Map<String, String> answers = new HashMap<>();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            // Keys are the HTML rendered as plain text, to match the displayed question text; a
            // repeated question keeps its last answer.
            String shown = HtmlCompat.fromHtml(q.getString("Question"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            // CorrectAnswer is a zero-based index into Answers.
            answers.put(shown, q.getJSONArray("Answers").getJSONObject(q.getInt("CorrectAnswer")).getString("Answer"));
        }
        return answers;
    }

    /** Clicks one button of the latest Finish dialog and lets its handler run. */
    static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the click posted, so the screen's state is settled
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private Screens() {
    }
}
