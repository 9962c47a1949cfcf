/*
 * Fills the summary card at the top of a quiz review. bindQuizAndAttempt picks a layout from the
 * quiz kind and whether the attempt is completed. Practice quizzes and submitted assessments share
 * a three-part correct/middle/incorrect block, and unsubmitted assessments use a two-part
 * attempted/not-attempted block, with the unused block hidden. Each part shows a count and a bar
 * segment whose width follows that count through LinearLayout weights. The shared block's middle
 * label is renamed for submitted assessments and restored from a copy taken when the views are
 * bound.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;

public class QuizReviewSummaryViewHolder extends RecyclerView.ViewHolder {
    TextView textView_cardTitle;
    TextView textView_totalQuestions;
    LinearLayout linear_practiceQuiz;
    TextView textView_correctCount;
    TextView textView_correctTag;
    TextView textView_unsolvedCount;
    TextView textView_unsolvedTag;
    /**
     * This holds the middle label exactly as inflated from the layout, so practice binding can
     * restore it after this recycled holder has shown "Not-Attempted".
     */
    private CharSequence unsolvedTagText;
    TextView textView_incorrectCount;
    TextView textView_incorrectTag;
    LinearLayout linear_practiceProgressBar;
    LinearLayout linear_practiceCorrectBar;
    LinearLayout linear_practiceUnsolvedBar;
    LinearLayout linear_practiceIncorrectBar;
    LinearLayout linear_assessmentQuiz;
    TextView textView_attemptCount;
    TextView textView_attempttag;
    TextView textView_notAttemptedCount;
    TextView textView_notAttemptedTag;
    LinearLayout linear_assessmentProgressBar;
    LinearLayout linear_assessmentAttemptedBar;
    LinearLayout linear_assessmentNotAttemptedBar;

    public QuizReviewSummaryViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        textView_cardTitle = itemView.findViewById(R.id.textView_card_title);
        textView_totalQuestions = itemView.findViewById(R.id.textView_totalQuestionCount);

        // Practice quiz
        linear_practiceQuiz = itemView.findViewById(R.id.linear_practiceQuiz);
        textView_correctCount = itemView.findViewById(R.id.textView_part_correctCount);
        textView_correctTag = itemView.findViewById(R.id.textView_part_correctTag);
        textView_unsolvedCount = itemView.findViewById(R.id.textView_part_unsolvedCount);
        textView_unsolvedTag = itemView.findViewById(R.id.textView_part_unsolvedTag);
        // The label must be read here, before any bind call renames it.
        unsolvedTagText = textView_unsolvedTag.getText();
        textView_incorrectCount = itemView.findViewById(R.id.textView_part_incorrectCount);
        textView_incorrectTag = itemView.findViewById(R.id.textView_part_incorrectTag);
        linear_practiceProgressBar = itemView.findViewById(R.id.linear_practice_bar);
        linear_practiceCorrectBar = itemView.findViewById(R.id.linear_part_correct);
        linear_practiceUnsolvedBar = itemView.findViewById(R.id.linear_part_unsolved);
        linear_practiceIncorrectBar = itemView.findViewById(R.id.linear_part_incorrect);

        // Assessment quiz
        linear_assessmentQuiz = itemView.findViewById(R.id.linear_assessmentQuiz);
        textView_attemptCount = itemView.findViewById(R.id.textView_part_attemptedCount);
        textView_attempttag = itemView.findViewById(R.id.textView_part_attemptedTag);
        textView_notAttemptedCount = itemView.findViewById(R.id.textView_part_not_attemptedCount);
        textView_notAttemptedTag = itemView.findViewById(R.id.textView_part_not_attemptedTag);
        linear_assessmentProgressBar = itemView.findViewById(R.id.linear_assessment_bar);
        linear_assessmentAttemptedBar = itemView.findViewById(R.id.linear_part_attempted);
        linear_assessmentNotAttemptedBar = itemView.findViewById(R.id.linear_part_not_attempted);
    }



    /*
        Bind with Quiz and Attempt
     */
    public void bindQuizAndAttempt(ItemQuiz quiz, QuizAttempt attempt) {
        // The total is set for every quiz. When the quiz is neither practice nor assessment, it is
        // the only text this method sets.
        textView_totalQuestions.setText("Total " + quiz.getQuestionsCount() + " questions");
        if (quiz.isPracticeQuiz()) {
            setViewForPracticeQuiz(quiz, attempt);

        } else if (quiz.isAssessmentQuiz() && attempt.isCompleted()) {
            setViewForSubmittedAssessmentQuiz(quiz, attempt);

        } else if (quiz.isAssessmentQuiz() && !attempt.isCompleted()) {
            setViewForUnsubmittedAssessmentQuiz(quiz, attempt);
        }
    }

    /**
     * For an assessment still in progress, only the attempted and not-attempted split is shown,
     * under the title "Progress".
     */
    private void setViewForUnsubmittedAssessmentQuiz(ItemQuiz quiz, QuizAttempt attempt) {
        textView_cardTitle.setText("Progress");
        linear_assessmentQuiz.setVisibility(View.VISIBLE);
        linear_practiceQuiz.setVisibility(View.GONE);
        textView_attemptCount.setText(quiz.getAssess_attemptedQuestionCount() + "");
        textView_notAttemptedCount.setText(quiz.getAssess_notAttemptedQuestionCount() + "");

        // Progress
        LinearLayout.LayoutParams attemptParams_assess = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getAssess_attemptedQuestionCount());
        LinearLayout.LayoutParams notAttemptParams_assess = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getAssess_notAttemptedQuestionCount());
        linear_assessmentAttemptedBar.setLayoutParams(attemptParams_assess);
        linear_assessmentNotAttemptedBar.setLayoutParams(notAttemptParams_assess);
    }

    /**
     * A submitted assessment reuses the practice block, with not-attempted in the middle column.
     * The card title is not changed on this path.
     */
    private void setViewForSubmittedAssessmentQuiz(ItemQuiz quiz, QuizAttempt attempt) {
        // Correct, Not-Attempted, Incorrect
        linear_assessmentQuiz.setVisibility(View.GONE);
        linear_practiceQuiz.setVisibility(View.VISIBLE);

        // The middle column's label is renamed here. setViewForPracticeQuiz restores it from
        // unsolvedTagText.
        textView_unsolvedTag.setText("Not-Attempted");
        textView_correctCount.setText(quiz.getCorrectQuestionCount() + "");
        textView_unsolvedCount.setText(quiz.getAssess_notAttemptedQuestionCount() + "");
        // The incorrect count comes from getIncorrectQuestionCount here, while practice quizzes
        // use getPractice_incorrectQuestionCount.
        textView_incorrectCount.setText(quiz.getIncorrectQuestionCount() + "");

        // Progress
        LinearLayout.LayoutParams correctParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getCorrectQuestionCount());
        LinearLayout.LayoutParams unsolvedParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getAssess_notAttemptedQuestionCount());
        LinearLayout.LayoutParams incorrectParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getIncorrectQuestionCount());
        linear_practiceCorrectBar.setLayoutParams(correctParams_prac);
        linear_practiceUnsolvedBar.setLayoutParams(unsolvedParams_prac);
        linear_practiceIncorrectBar.setLayoutParams(incorrectParams_prac);
    }

    /**
     * Practice summary: correct, unsolved and incorrect counts, each with a bar segment of
     * matching weight.
     */
    private void setViewForPracticeQuiz(ItemQuiz quiz, QuizAttempt attempt) {
        textView_cardTitle.setText("Attempt summary");
        linear_assessmentQuiz.setVisibility(View.GONE);
        linear_practiceQuiz.setVisibility(View.VISIBLE);
        textView_correctCount.setText(quiz.getCorrectQuestionCount() + "");
        // The original layout label is put back here, undoing a "Not-Attempted" rename left from
        // an earlier bind of this recycled holder.
        textView_unsolvedTag.setText(unsolvedTagText);
        textView_unsolvedCount.setText(quiz.getPractice_unsolvedQuestionCount() + "");
        textView_incorrectCount.setText(quiz.getPractice_incorrectQuestionCount() + "");

        // Progress
        LinearLayout.LayoutParams correctParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getCorrectQuestionCount());
        LinearLayout.LayoutParams unsolvedParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getPractice_unsolvedQuestionCount());
        LinearLayout.LayoutParams incorrectParams_prac = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, quiz.getPractice_incorrectQuestionCount());
        linear_practiceCorrectBar.setLayoutParams(correctParams_prac);
        linear_practiceUnsolvedBar.setLayoutParams(unsolvedParams_prac);
        linear_practiceIncorrectBar.setLayoutParams(incorrectParams_prac);
    }
}
