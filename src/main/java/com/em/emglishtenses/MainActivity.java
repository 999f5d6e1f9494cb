/*
 * Shows the launcher layout and wires each of its four buttons to start one screen with an
 * explicit Intent built from the launcher and that screen's class.
 */
package com.em.emglishtenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen, the "Main" that each screen's HOME returns to: one button for each of the four
 * screens, each opening it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before openOnClick, since findViewById searches this layout and a missing
        // button would make setOnClickListener throw.
        setContentView(R.layout.main_layout);
        openOnClick(R.id.btnPracticeOne, PracticeOneActivity.class);
        openOnClick(R.id.btnPracticeTwo, PracticeTwoActivity.class);
        openOnClick(R.id.btnQuizOne, QuizOneActivity.class);
        openOnClick(R.id.btnQuizTwo, QuizTwoActivity.class);
    }

    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
