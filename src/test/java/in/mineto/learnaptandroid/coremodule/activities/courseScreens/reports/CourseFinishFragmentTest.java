/*
 * Exercises the page the player shows after a course's last item. Taking the final quiz completes
 * the course, the completion can be undone and redone, a reply that lands after the player closes
 * is dropped, and the next course of the collection is handed back to the course home. finish
 * opens the player for course 4 and moves it to that page, while completed reads user 1's
 * completed_courses from the backend.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports;

import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.click;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.player;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.text;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivityTest.choose;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizReviewActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class CourseFinishFragmentTest extends AppTestBase {

    /** Asha's course 4 player, moved to its finish page through the drawer's last row. */
    static CourseFinishFragment finish() {
        CoursePlayerFragment p = player(4, 1);
        // The drawer's row 4 leads to the finish page.
        click(row(p.getView().findViewById(R.id.drawerRecyclerView), 4), R.id.linearHolder);
        // The page is found among the player fragment's manager's fragments; this gives null if it
        // was not added.
        for (Fragment f : p.getFragmentManager().getFragments())
            if (f instanceof CourseFinishFragment) return (CourseFinishFragment) f;
        return null;
    }

    static boolean shown(CourseFinishFragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean completed() {
        // A plain text match of 4 against the array's JSON.
        return backend.user(1).getAsJsonObject("_state").getAsJsonArray("completed_courses").toString().contains("4");
    }

    @Test
    public void finalQuizCompletesTheCourseWhichCanBeMarkedIncompleteAndCompleteAgain() {
        CourseFinishFragment f = finish();
        // The quiz panel shows once the page has loaded the final quiz.
        waitFor(() -> shown(f, R.id.linearTakeQuizHolder));
        assertEquals("Start Final Quiz", text(f.getView(), R.id.textViewTakeQuiz));
        click(f.getView(), R.id.relativeTakeQuizButton);
        QuizPlayerActivity quiz = Robolectric.buildActivity(QuizPlayerActivity.class, awaitStarted()).setup().get();
        waitFor(() -> page(quiz) != null);
        // The final quiz has one question, so answering it brings up the submit dialog.
        choose(quiz, 1); // val: right
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Building the review performs the submission.
        Robolectric.buildActivity(QuizReviewActivity.class, awaitStarted()).setup();
        // Once the final quiz is submitted, the backend counts the course as completed and the
        // page switches panels.
        waitFor(() -> completed() && shown(f, R.id.linearCompletedHolder));
        assertTrue(shown(f, R.id.linearReviewFinalQuiz));
        click(f.getView(), R.id.textViewMarkIncomplete);
        // Marking the course incomplete removes course 4 from completed_courses and shows the
        // mark-complete panel.
        waitFor(() -> !completed() && shown(f, R.id.linearMarkCompleteHolder));
        click(f.getView(), R.id.relative_markedCompleteButton);
        waitFor(() -> completed() && shown(f, R.id.linearCompletedHolder));
        click(f.getView(), R.id.linearReviewFinalQuiz);
        // Reviewing the final quiz opens the player in direct-review mode.
        assertTrue(awaitStarted().getBooleanExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, false));
    }

    @Test
    public void aReplyThatComesAfterThePlayerClosedIsDropped() {
        CourseFinishFragment f = finish();
        // Waits for the first load to finish so that the retry starts a second one.
        waitFor(() -> !shown(f, R.id.progressBar));
        // the page's load, started again, is still in flight when the player closes
        f.getView().findViewById(R.id.imageViewRetry).performClick();
        // Tears down the player activity while that load is pending; settle lets the reply arrive,
        // and the test passes if nothing throws.
        CoursePlayerTest.screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void nextCourseOfTheCollectionIsHandedBackToBeOpened() {
        // Course 5 joins collection 2, which makes it the next course after course 4.
        backend.insert("courses", JsonParser.parseString("{\"id\": 5, \"name\": \"Kotlin Coroutines\", \"slug\": \"kotlin-coroutines\", \"paid\": true, "
                + "\"published\": true, \"_collection_id\": 2, \"_category_id\": 1, \"_sections\": []}").getAsJsonObject());
        CourseFinishFragment f = finish();
        waitFor(() -> shown(f, R.id.linearNextHolder));
        assertEquals("Kotlin Coroutines", text(f.getView(), R.id.nextCourseName));
        click(f.getView(), R.id.relativeNextCourseHolder);
        // The result code tells the course home to open another course.
        assertEquals(CourseHomeActivity.RESULT_OPEN_NEW_COURSE, shadowOf(f.getActivity()).getResultCode());
        int next = shadowOf(f.getActivity()).getResultIntent().getIntExtra(CourseHomeActivity.EXTRA_NEXT_COURSE_ACTIVE_ID, -1);
        // The extra is an ActiveCourseManager index that resolves to course 5.
        assertEquals(5, ActiveCourseManager.getCourse(next).getId());
        assertTrue(f.getActivity().isFinishing());
    }
}
