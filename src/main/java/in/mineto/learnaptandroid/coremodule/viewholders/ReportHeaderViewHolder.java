/*
 * Binds a report section header: the item is the title string, and the first option is the list of
 * that section's entries, which is summarised as a completed-of-total status.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.List;

public class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView textView_cardTitle;
    TextView textView_status;

    /**
     * Pass rootView of this widget
     */
    public ReportHeaderViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        textView_cardTitle = itemView.findViewById(R.id.textView_card_title);
        textView_status = itemView.findViewById(R.id.textView_status);
    }

    public void attachIWItem(Context context, IWRecyclerItem iwItem) {
        String title = (String) iwItem.getItem();
        List items = (List) iwItem.getOptions().get(0);

        textView_cardTitle.setText(title);
        // The status reads like "3 of 10": the completed count comes from
        // Course.getCompletedCount, and the total is the size of the same list.
        textView_status.setText(Course.getCompletedCount(items) + " of " + items.size());
    }
}
