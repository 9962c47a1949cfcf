/*
 * Footer row of the quiz attempts list; it binds no views and keeps no state.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AttemptFooterViewHolder extends RecyclerView.ViewHolder {
    public AttemptFooterViewHolder(View itemView) {
        super(itemView);
    }
}
