/*
 * Shows a section header's text in a list. The action text view is found but hidden in the
 * constructor, and nothing here makes it visible again, so only the header text appears.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class CommonHeaderViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    RelativeLayout relative_containter;
    TextView textView_header;
    TextView textView_action;


    public CommonHeaderViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bindViews(itemView);
        textView_action.setVisibility(View.GONE);
    }

    private void bindViews(View itemView) {
        relative_containter = itemView.findViewById(R.id.container);
        textView_header = itemView.findViewById(R.id.textView_header);
        textView_action = itemView.findViewById(R.id.textView_action);
    }


    /**
     * Sets only the header text; the container and action view are untouched.
     */
    public void setHeader(String header) {
        textView_header.setText(header);
    }
}
