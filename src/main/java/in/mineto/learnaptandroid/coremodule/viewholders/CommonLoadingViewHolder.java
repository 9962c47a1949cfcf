/*
 * Row shown while items load. It only looks up the progress bar and has no bind method.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import in.mineto.learnaptandroid.coremodule.R;

public class CommonLoadingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    public CommonLoadingViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressbar_loading);
    }
}
