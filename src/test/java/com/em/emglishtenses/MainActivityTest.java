/*
 * Checks that each launcher button starts the matching screen: Screens.open clicks it and builds
 * whatever Activity class the recorded Intent names, so instanceof catches a button wired to the
 * wrong screen.
 */
package com.em.emglishtenses;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        assertTrue(Screens.open(R.id.btnPracticeOne) instanceof PracticeOneActivity);
        assertTrue(Screens.open(R.id.btnPracticeTwo) instanceof PracticeTwoActivity);
        assertTrue(Screens.open(R.id.btnQuizOne) instanceof QuizOneActivity);
        assertTrue(Screens.open(R.id.btnQuizTwo) instanceof QuizTwoActivity);
    }
}
