package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Host activity for the quiz review. QuizReviewActivityFragment, declared in activity_quiz_review,
 * reads the "doSubmit?" extra and sets the result itself.
 */
public class QuizReviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_review);
    }
}
