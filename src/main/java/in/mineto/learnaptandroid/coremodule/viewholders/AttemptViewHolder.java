/*
 * Binds one completed quiz attempt row, showing its position, completion date and time,
 * correct-answer count and total questions. Tapping the row opens the quiz player for that attempt
 * through ItemQuizFragment.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;

public class AttemptViewHolder extends RecyclerView.ViewHolder {
    public AttemptViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    RelativeLayout relative_attemptHolder;
    RelativeLayout relative_coreHolder;
    TextView textView_position;
    TextView textView_date;
    TextView textView_time;
    TextView textView_score;
    TextView textView_totQuestions;
    View divider;

    /**
     * The casts are needed because findViewById returns View here; a layout whose ids point at
     * different view types fails with ClassCastException.
     */
    private void bindViews(View itemView) {
        this.relative_attemptHolder = (RelativeLayout)itemView
                .findViewById(R.id.relative_attemptEntryHolder);
        this.relative_coreHolder = (RelativeLayout)itemView
                .findViewById(R.id.relative_core_holder);
        this.textView_position = (TextView)itemView
                .findViewById(R.id.textView_position);
        this.textView_date = (TextView)itemView
                .findViewById(R.id.textView_completedOn_date);
        this.textView_time = (TextView)itemView
                .findViewById(R.id.textView_completedOn_time);
        this.textView_score = (TextView)itemView
                .findViewById(R.id.textView_score);
        this.textView_totQuestions = (TextView)itemView
                .findViewById(R.id.textView_totalQuestions);
        this.divider = itemView.findViewById(R.id.view_divider_below);
    }

    public void bindAttempt(final Context context , final QuizAttempt quizAttempt ,
                            final ItemQuizFragment itemQuizFragment) {
        // Appending "" turns the ints into Strings so setText does not look them up as resource
        // ids.
        this.textView_position.setText(quizAttempt.getSequencePosition()+"");
        this.textView_date.setText(quizAttempt.getCompletedDate());
        this.textView_time.setText(quizAttempt.getCompletedTime());
        this.textView_score.setText(quizAttempt.getCorrectQuestionsCount()+"");
        this.textView_totQuestions.setText(quizAttempt.getTotalQuestions()+"");
        // The listener captures the final quizAttempt of this bind; rebinding the holder replaces
        // it, so a recycled row never opens an earlier attempt.
        this.relative_coreHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemQuizFragment.launchQuizPlayer(quizAttempt , true);
            }
        });

        // Only sequence position 1 hides its divider. For example, positions 1, 2 and 3 give
        // hidden, shown and shown.
        if (quizAttempt.getSequencePosition() == 1)
            this.divider.setVisibility(View.GONE);
        else
            this.divider.setVisibility(View.VISIBLE);
    }
}
