package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Blank spacer row; it binds nothing.
 */
public class CommonSpaceViewHolder extends RecyclerView.ViewHolder {

    public CommonSpaceViewHolder(View itemView) {
        super(itemView);
    }
}
