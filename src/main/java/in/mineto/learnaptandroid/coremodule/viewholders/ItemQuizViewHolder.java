/*
 * Binds a list row for a quiz item. It shows the quiz type, question count and description, and
 * exactly one of the start, resume or review panels, chosen from the quiz's last attempt.
 * refreshView also switches the fragment's navigation bar to the matching START_QUIZ, RESUME_QUIZ
 * or REVIEW_QUIZ mode, and the panel buttons forward to ItemQuizFragment's startNewQuiz,
 * resumeQuiz or reviewQuiz. bindItem must assign itemQuizFragment and item before it calls
 * refreshView, which reads both. Without access only the paid card is shown.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

public class ItemQuizViewHolder extends RecyclerView.ViewHolder {

    CardView cardViewQuiz;
    LinearLayout linearDetails;
    TextView textViewItemTitle;
    TextView textViewItemDesc;
    TextView textViewTotalQuestionCount;
    TextView textViewQuizType;
    LinearLayout linearStart;
    RelativeLayout buttonStartQuiz;
    LinearLayout linearResume;
    RelativeLayout buttonResumeQuiz;
    LinearLayout linearReview;
    TextView textViewScoreTitle;
    TextView textViewScoreCorrectAnswers;
    TextView textViewScoreTotalQuestions;
    RelativeLayout buttonReviewQuiz;
    Button buttonScoreStartNewSession;
    CardView cardView_paid;

    Item item;
    ItemQuizFragment itemQuizFragment;

    ItemActionView itemActionView;
    ItemHeader itemHeader;

    /**
     * Here the ItemHeader is built from the whole row view, whereas the other item holders pass a
     * header container.
     */
    public ItemQuizViewHolder(View itemView)
    {
        super(itemView);
        this.bindViews(itemView);

        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(itemView);
    }

    private void bindViews(View view)
    {
        this.cardViewQuiz = view.findViewById(R.id.cardView_quiz);
        this.linearDetails = view.findViewById(R.id.linear_details);
        this.textViewItemTitle = view.findViewById(R.id.textView_itemTitle);
        this.textViewItemDesc = view.findViewById(R.id.textView_itemDesc);
        this.textViewTotalQuestionCount = view.findViewById(R.id.textView_totalQuestionCount);
        this.textViewQuizType = view.findViewById(R.id.textView_quizType);
        this.linearStart = view.findViewById(R.id.linear_start);
        this.buttonStartQuiz = view.findViewById(R.id.button_startQuiz);
        this.linearResume = view.findViewById(R.id.linear_resume);
        this.buttonResumeQuiz = view.findViewById(R.id.button_resumeQuiz);
        this.linearReview = view.findViewById(R.id.linear_review);
        this.textViewScoreTitle = view.findViewById(R.id.textViewScoreTitle);
        this.textViewScoreCorrectAnswers = view.findViewById(R.id.textViewScoreCorrectAnswers);
        this.textViewScoreTotalQuestions = view.findViewById(R.id.textView_scoreTotalQuestions);
        this.buttonReviewQuiz = view.findViewById(R.id.button_reviewQuiz);
        this.buttonScoreStartNewSession = view.findViewById(R.id.button_scoreStartNewSession);
        this.cardView_paid = view.findViewById(R.id.cardView_paid);
    }

    /**
     * itemQuiz is fetched before the access check but is used only in the access branch, where it
     * must be non-null.
     */
    public void bindItem(Context context, ItemQuizFragment itemQuizFragment, Item item)
    {
        this.itemQuizFragment = itemQuizFragment;

        this.item = item;

        ItemQuiz itemQuiz = item.getItemQuiz();

        if(item.isHasAccess()) {
            this.cardViewQuiz.setVisibility(View.VISIBLE);
            this.cardView_paid.setVisibility(View.GONE);
            this.itemActionView.bindItem(context, item);
            this.itemHeader.bindItem(context, item, itemQuizFragment);

            // The description is made visible first and hidden again when null or empty, which
            // resets a reused row either way.
            this.textViewItemDesc.setVisibility(View.VISIBLE);
            if (item.getDescription() != null && !item.getDescription().isEmpty())
                this.textViewItemDesc.setText(item.getDescription());
            else
                this.textViewItemDesc.setVisibility(View.GONE);

            int questionCount = itemQuiz.getQuestionsCount();
            // Example: a quiz with 12 questions shows "12 questions".
            this.textViewTotalQuestionCount.setText(questionCount + " questions");
            refreshView();

            this.textViewQuizType.setVisibility(View.VISIBLE);
            // Practice is tested first, so a quiz that reports both types shows the practice name;
            // a quiz that is neither hides the label.
            if (itemQuiz.isPracticeQuiz())
                this.textViewQuizType.setText(ItemQuiz.PracticeQuizName);
            else if (itemQuiz.isAssessmentQuiz())
                this.textViewQuizType.setText(ItemQuiz.AssessmentQuizName);
            else
                this.textViewQuizType.setVisibility(View.GONE);
        }
        else
        {
            this.cardViewQuiz.setVisibility(View.GONE);
            this.cardView_paid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three panels are hidden first and then exactly one is shown: start when there is no
     * previous attempt, review when the last attempt is completed, and resume otherwise.
     */
    private void refreshView()
    {
        ItemQuiz quiz = this.item.getItemQuiz();
        boolean hasPreviousAttemptAvailable = quiz.hasLastQuizAttempt();

        linearResume.setVisibility(View.GONE);
        linearReview.setVisibility(View.GONE);
        linearStart.setVisibility(View.GONE);

        if(!hasPreviousAttemptAvailable)
        {
            linearStart.setVisibility(View.VISIBLE);
            // All three branches pass true as the last argument to setActiveMode, unlike the PDF
            // row, which passes false.
            this.itemQuizFragment.getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.START_QUIZ, itemQuizFragment, true);
        }
        else //We gotta determine whether we are in review or resume layout
        {
            if(quiz.getLastQuizAttempt().isCompleted())
            {
                linearReview.setVisibility(View.VISIBLE);

                buttonReviewQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the local quiz object and asks it for the last
                        // attempt only when tapped, so it uses whatever attempt that object holds
                        // at that moment.
                        ItemQuizViewHolder.this.itemQuizFragment.reviewQuiz(quiz.getLastQuizAttempt());
                    }
                });

                ItemQuizViewHolder.this.itemQuizFragment.getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.REVIEW_QUIZ, itemQuizFragment, true);

                if(quiz.isPracticeQuiz())
                    this.textViewScoreTitle.setText("Practice session completed");
                else
                    this.textViewScoreTitle.setText("Quiz Completed Successfully");

                // The counts are turned into strings before setText, because TextView.setText with
                // an int looks up a string resource ID. Example: 7 correct out of 10 shows "7" and
                // "10".
                this.textViewScoreCorrectAnswers.setText("" + quiz.getLastQuizAttempt().getCorrectQuestionsCount());
                this.textViewScoreTotalQuestions.setText("" + quiz.getQuestionsCount());

                // Starting a new session from the review panel calls the same startNewQuiz as the
                // start button.
                this.buttonScoreStartNewSession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ItemQuizViewHolder.this.itemQuizFragment.startNewQuiz();
                    }
                });
            }
            else
            {
                linearResume.setVisibility(View.VISIBLE);
                buttonResumeQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ItemQuizViewHolder.this.itemQuizFragment.resumeQuiz(quiz.getLastQuizAttempt());
                    }
                });
                ItemQuizViewHolder.this.itemQuizFragment.getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.RESUME_QUIZ, itemQuizFragment, true);
            }
        }

        // The start button's listener is attached in every state, even when the start panel is
        // hidden.
        buttonStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemQuizViewHolder.this.itemQuizFragment.startNewQuiz();
            }
        });
    }
}
