/*
 * Shows the quiz player layout and holds the intent extra keys plus the request and result codes.
 * The review fragment's Done button finishes this activity with RESULT_DONE.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;

public class QuizPlayerActivity extends AppCompatActivity {
    //IntentExtras
    public static final String EXTRA_COURSE_ID = "courseID";
    public static String EXTRA_DIRECT_REVIEW = "review";

    public static final int EXTRA_REQUEST_DONE = 21;
    /**
     * Set as the activity result by the review screen's Done button just before the activity
     * finishes.
     */
    public static final int RESULT_DONE = 1;

    public static String EXTRA_QUIZ_JSON = "quizJson";
    public static String EXTRA_ATTEMPT_JSON = "attemptJson";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_player);
    }
}
