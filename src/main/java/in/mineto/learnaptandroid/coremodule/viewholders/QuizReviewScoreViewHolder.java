/*
 * Shows a quiz's score in the review list as a correct-out-of-total count and a percentage, all
 * three values read from ItemQuiz.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;

public class QuizReviewScoreViewHolder extends RecyclerView.ViewHolder {
    TextView textView_scoreNumber;
    TextView textView_scorePercent;

    public QuizReviewScoreViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        textView_scoreNumber = itemView.findViewById(R.id.textView_scoreNumber);
        textView_scorePercent = itemView.findViewById(R.id.textView_scorePercent);
    }

    /**
     * For example, 7 correct out of 10 shows "7/10". The percent text is the value from
     * getCorrectQuestionPercent with "%" appended, so any rounding is done inside ItemQuiz.
     */
    public void bindQuiz(ItemQuiz quiz) {
        int correctCount = quiz.getCorrectQuestionCount();
        int totalQuestionCount = quiz.getQuestionsCount();
        textView_scoreNumber.setText(correctCount + "/" + totalQuestionCount);
        textView_scorePercent.setText(quiz.getCorrectQuestionPercent() + "%");
    }
}
