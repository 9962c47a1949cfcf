/*
 * Holds one text view for an acknowledgement row; setAcknowledgement replaces its text on each
 * bind, and the holder keeps no other state.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class CommonAckViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    TextView textView_ack;


    public CommonAckViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        textView_ack = itemView.findViewById(R.id.textView_ack);
    }


    public void setAcknowledgement(String text) {
        textView_ack.setText(text);
    }


}
