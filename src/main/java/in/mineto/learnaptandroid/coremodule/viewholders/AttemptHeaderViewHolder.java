/*
 * Renders the header of a quiz's previous-attempts section. It shows the completed-session count
 * and a singular or plural title. An indicator reflects whether the list is expanded, collapsed or
 * loading. The adapter supplies that state as the first element of the transient data list.
 * Tapping the title calls ItemQuizFragment.togglePreviousAttempts.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;

import java.util.List;

public class AttemptHeaderViewHolder extends RecyclerView.ViewHolder {
    public AttemptHeaderViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }
    RelativeLayout relativeLayout_holder;
    RelativeLayout relative_title;
    RelativeLayout relative_counter;
    TextView textView_attemptCount;
    RelativeLayout relative_indicator;
    ImageView imageView_indicator;
    ProgressBar progressBar;
    RelativeLayout relative_columnName;
    TextView textViewTitle;

    public void bindViews(View itemView) {
        this.relativeLayout_holder = itemView.findViewById(R.id.relative_holder);
        this.relative_title = itemView.findViewById(R.id.relative_title);
        this.relative_counter = itemView.findViewById(R.id.relative_counter);
        this.textView_attemptCount = itemView.findViewById(R.id.textView_attemptCount);
        this.relative_indicator = itemView.findViewById(R.id.relative_indicator);
        this.imageView_indicator = itemView.findViewById(R.id.imageView_indicator);
        this.progressBar = itemView.findViewById(R.id.progressBar);
        this.relative_columnName = itemView.findViewById(R.id.relative_columnName);
        this.textViewTitle = itemView.findViewById(R.id.textView_title);
    }

    /**
     * Expected values of transientData.get(0). Any other value matches no case and leaves the
     * indicator, progress bar and column names as a previous bind set them.
     */
    public static final int EXPANDED = 1;
    public static final int COLLAPSED = 2;
    public static final int LOADING = 3;

    public void bindQuiz(final Context context , ItemQuiz itemQuiz ,
                         final List<Object> transientData , final ItemQuizFragment itemQuizFragment){
        // Appending "" turns the int into a String; passing the int directly to setText would make
        // Android treat it as a string resource id.
        this.textView_attemptCount.setText(itemQuiz.getCompletedQuizAttemptsCount() + "");
        // Exactly one attempt gives "Completed Session"; zero or any count above one gives the
        // plural.
        if (itemQuiz.getCompletedQuizAttemptsCount() == 1)
            this.textViewTitle.setText("Completed Session");
        else
            this.textViewTitle.setText("Completed Sessions");
        this.relative_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemQuizFragment.togglePreviousAttempts();
            }
        });
        // The cast unboxes an Integer. An empty list throws IndexOutOfBoundsException, a null
        // element throws NullPointerException, and a non-Integer element throws
        // ClassCastException.
        switch ((int)transientData.get(0)){
            case EXPANDED:
                this.imageView_indicator.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                this.imageView_indicator
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
                // Only the expanded state always shows the column-name row above the attempt
                // entries.
                this.relative_columnName.setVisibility(View.VISIBLE);
                this.relative_title.setClickable(true);
                break;
            case COLLAPSED:
                this.imageView_indicator.setVisibility(View.VISIBLE);
                this.imageView_indicator
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                this.progressBar.setVisibility(View.GONE);
                this.relative_columnName.setVisibility(View.GONE);
                this.relative_title.setClickable(true);
                break;
            case LOADING:
                this.imageView_indicator.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                // This must run after setOnClickListener above, because setting a listener makes
                // the view clickable again. Disabling clicks here blocks toggling while loading.
                this.relative_title.setClickable(false);
                // Column names stay visible while loading only if some attempts were already
                // fetched; a null or empty list hides them.
                if (itemQuizFragment.getPreviousAttempts() == null ||
                        itemQuizFragment.getPreviousAttempts().size() == 0){
                    this.relative_columnName.setVisibility(View.GONE);
                }
                else
                    this.relative_columnName.setVisibility(View.VISIBLE);
                break;
        }
    }
}
