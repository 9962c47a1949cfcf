/*
 * Plays the course player's quizzes end to end on the test backend. The first test answers a
 * graded quiz page by page, stars a question, submits the quiz and reviews it; the second re-sends
 * a practice check that failed to reach the server. page finds the visible question page, choose
 * taps an option on it, and attempt reads the stored attempt back from the backend's quiz_attempts
 * table, which is what most assertions check.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.card;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.click;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.item;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.nav;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.player;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.tap;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;

public class QuizPlayerActivityTest extends AppTestBase {

    /** The question page on screen. */
    public static QuestionPagerFragment page(AppCompatActivity quiz) {
        // The pager holds several pages at once; the page on screen is the one with a user-visible
        // hint and a view. This returns null until that page is ready, which is why callers wait
        // for it.
        for (Fragment f : quiz.getSupportFragmentManager().getFragments())
            if (f instanceof QuestionPagerFragment && f.getUserVisibleHint() && f.getView() != null) return (QuestionPagerFragment) f;
        return null;
    }

    /** Taps an option (1 is the first) of the question on screen. */
    public static void choose(AppCompatActivity quiz, int option) {
        // Option rows start at 1 because row 0 is the question header.
        click(row(page(quiz).recyclerView, option), R.id.relative_optionHolder);
    }

    /** The attempt of the Java basics quiz. */
    static JsonObject attempt() {
        return attempt(110);
    }

    static JsonObject attempt(int quizId) {
        // The first attempt for that quiz id, or null if the backend has none.
        for (JsonElement a : backend.table("quiz_attempts"))
            if (a.getAsJsonObject().get("quiz_id").getAsInt() == quizId) return a.getAsJsonObject();
        return null;
    }

    @Test
    public void newAttemptIsAnsweredPageByPageSavedStarredAndSubmitted() {
        ItemFragment quizItem = item(player(12));
        tap(nav(quizItem, R.id.linear_action)); // Start quiz
        // Robolectric only records the started intent, so the quiz is built from it by hand.
        QuizPlayerActivity quiz = Robolectric.buildActivity(QuizPlayerActivity.class, awaitStarted()).setup().get();
        waitFor(() -> page(quiz) != null);
        assertEquals("Question 1 of 3", text(row(page(quiz).recyclerView, 0), R.id.textView_question_header_quiz));
        choose(quiz, 1); // int: right
        // The answer is stored as soon as it is chosen, as option 11011 under question 1101.
        waitFor(() -> attempt().getAsJsonObject("_answers").get("1101").toString().equals("[11011]"));
        click(page(quiz).getView(), R.id.relative_next);
        // Next saves the zero-based position, so the second question is index 1.
        waitFor(() -> attempt().get("current_question_index").getAsInt() == 1);
        choose(quiz, 1); // boolean and Integer: one of two wrong
        choose(quiz, 3);
        // The star sits on the question header row and marks 1102.
        click(row(page(quiz).recyclerView, 0), R.id.imageView_star);
        waitFor(() -> attempt().getAsJsonArray("_marked").toString().equals("[1102]"));
        click(page(quiz).getView(), R.id.relative_next);
        choose(quiz, 2); // int: wrong
        // every question attempted: the player offers to submit
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the submit dialog opens the review with doSubmit? set; building that activity
        // performs the submission.
        Intent review = awaitStarted();
        assertTrue(review.getBooleanExtra("doSubmit?", false));
        Robolectric.buildActivity(QuizReviewActivity.class, review).setup();
        waitFor(() -> attempt().get("completed").getAsBoolean());
        // One of three is right: question 1 only.
        assertEquals(1, attempt().get("correct_questions_count").getAsInt());
        // After submission, the item's action becomes Review quiz and its card shows one correct
        // answer.
        waitFor(() -> "Review quiz".equals(text(nav(quizItem, R.id.relativeHolder), R.id.textView_action)));
        assertEquals("1", text(card(quizItem), R.id.textViewScoreCorrectAnswers));
        // the submitted attempt read again: its questions come back assessed
        tap(nav(quizItem, R.id.linear_action)); // Review quiz
        // Reviewing goes through the quiz player, which at once starts the review activity, so
        // both are built in turn.
        Robolectric.buildActivity(QuizPlayerActivity.class, awaitStarted()).setup();
        QuizReviewActivity again = Robolectric.buildActivity(QuizReviewActivity.class, awaitStarted()).setup().get();
        assertEquals("1/3", text(row(again.findViewById(R.id.recyclerView), 0), R.id.textView_scoreNumber));
    }

    @Test
    public void aPracticeCheckThatDidNotReachTheServerIsSentWithTheNextCheck() {
        ItemFragment quizItem = item(player(13)); // the word power quiz, a practice quiz
        tap(nav(quizItem, R.id.linear_action)); // Start quiz
        QuizPlayerActivity quiz = Robolectric.buildActivity(QuizPlayerActivity.class, awaitStarted()).setup().get();
        waitFor(() -> page(quiz) != null);
        // Held so that its assessed flag can be watched.
        ItemQuestion question = page(quiz).question;
        choose(quiz, 1); // class: right
        // Nothing listens on port 1, so this check fails and leaves the question unassessed.
        System.setProperty("tm.api.host", "http://127.0.0.1:1");
        click(page(quiz).getView(), R.id.linearCheckAnswer);
        waitFor(() -> !question.isAssessed());
        // With the host restored, the next check carries the failed one with it, and the backend
        // records 1111 as assessed.
        System.setProperty("tm.api.host", backend.baseUrl());
        click(page(quiz).getView(), R.id.linearCheckAnswer);
        waitFor(() -> attempt(111).getAsJsonArray("_assessed").toString().equals("[1111]"));
    }
}
