/*
 * Checks the review of a submitted quiz attempt that is seeded straight into the backend. It
 * covers the score tile, the marked and incorrect filters over the question tiles, and opening one
 * question in the player with the chosen and correct options labelled.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.click;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.item;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.nav;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.player;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.tap;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest.text;
import static in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivityTest.page;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

public class QuizReviewActivityTest extends AppTestBase {

    /** The titles of the question tiles the review lists (they follow the score, summary and filter tiles). */
    static List<String> questions(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads every position from 3 to the end, so after a filter it returns only the tiles that
        // are left.
        for (int i = 3; i < list.getAdapter().getItemCount(); i++) titles.add(text(row(list, i), R.id.textView_title));
        return titles;
    }

    @Test
    public void submittedAttemptShowsScoreFiltersAndEachQuestionsChosenAndCorrectOptions() {
        // Attempt 850 on quiz 110: question 1101 right, 1102 answered with two options and
        // starred, 1103 wrong; one correct and two incorrect give the 1/3 score.
        backend.insert("quiz_attempts", JsonParser.parseString("{\"id\": 850, \"quiz_id\": 110, \"user_id\": 1, \"completed\": true, "
                + "\"completed_at\": \"01 Dec 2024, 10:00 AM\", \"correct_questions_count\": 1, \"incorrect_questions_count\": 2, "
                + "\"_answers\": {\"1101\": [11011], \"1102\": [11021, 11023], \"1103\": [11032]}, \"_assessed\": [1101, 1102, 1103], \"_marked\": [1102]}").getAsJsonObject());
        // A completed attempt turns the action into Review quiz; the player it starts then starts
        // the review in turn.
        tap(nav(item(player(12)), R.id.linear_action)); // Review quiz
        QuizPlayerActivity quiz = Robolectric.buildActivity(QuizPlayerActivity.class, awaitStarted()).setup().get();
        QuizReviewActivity review = Robolectric.buildActivity(QuizReviewActivity.class, awaitStarted()).setup().get();
        RecyclerView list = review.findViewById(R.id.recyclerView);
        assertEquals("1/3", text(row(list, 0), R.id.textView_scoreNumber));
        assertEquals("[Question 1, Question 2, Question 3]", questions(list).toString());
        click(row(list, 2), R.id.linear_s_marked);
        // Only question 2 is in _marked.
        assertEquals("[Question 2]", questions(list).toString());
        click(row(list, 2), R.id.linear_s_incorrect);
        // The incorrect filter replaces the marked one rather than narrowing it, so both wrong
        // questions show.
        assertEquals("[Question 2, Question 3]", questions(list).toString());
        // Row 3 is now the first question tile, question 2; tapping it closes the review, and the
        // player shows that question.
        click(row(list, 3), R.id.relative_holder);
        waitFor(() -> review.isFinishing() && page(quiz) != null);
        RecyclerView options = page(quiz).recyclerView;
        assertEquals("Which are primitive types?", text(row(options, 0), R.id.textView_question_content));
        // Rows 1 and 3 are the two options chosen, and row 2 is the correct one.
        assertEquals("YOUR ANSWER", text(row(options, 1), R.id.textView_ack));
        assertEquals("CORRECT ANSWER", text(row(options, 2), R.id.textView_ack));
        assertEquals("YOUR ANSWER", text(row(options, 3), R.id.textView_ack));
    }
}
