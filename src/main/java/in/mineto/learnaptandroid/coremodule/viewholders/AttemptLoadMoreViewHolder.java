/*
 * Shows the row at the end of the attempts list that either reports a fetch in progress or, when
 * idle, lets the user tap to ask ItemQuizFragment for the next page of attempts.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;

public class AttemptLoadMoreViewHolder extends RecyclerView.ViewHolder {
    public AttemptLoadMoreViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    TextView textView_status;
    ProgressBar progressBar;
    RelativeLayout relative_coreHodler;

    public void bindViews(View itemView) {
        this.textView_status = itemView.findViewById(R.id.textView_status);
        this.progressBar = itemView.findViewById(R.id.progressBar);
        this.relative_coreHodler = itemView.findViewById(R.id.relative_core_holder);
    }

    public void bindState(boolean fetching , final ItemQuizFragment itemQuizFragment){
        // While fetching, the row is made unclickable, so a listener left from an earlier bind
        // stays attached but ignores taps.
        if (fetching == true){
            this.textView_status.setText("Loading...");
            this.progressBar.setVisibility(View.VISIBLE);
            this.relative_coreHodler.setClickable(false);
        } else {
            this.textView_status.setText("Load more");
            this.progressBar.setVisibility(View.GONE);
            this.relative_coreHodler.setClickable(true);
            // A tap only calls fetchNextAttemptPage; the row shows "Loading..." again only when
            // the adapter rebinds it with fetching set to true.
            this.relative_coreHodler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemQuizFragment.fetchNextAttemptPage();
                }
            });
        }
    }
}
