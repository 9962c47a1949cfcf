/*
 * Binds one entry row in a course report: the item is an Item, an optional Boolean first option
 * marks the last row of a card, and taps go to the CourseReport passed in. The last row gets the
 * bottom-card background and no divider, and other rows get the middle-card background and a
 * divider, so consecutive rows read as one card.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseReport;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class ReportNormalItemViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    RelativeLayout relative_itemHolder;
    TextView textView_title;
    View divider;
    ImageView imageView_completionBG;

    /**
     * Pass rootView of this widget
     */
    public ReportNormalItemViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        relative_itemHolder = itemView.findViewById(R.id.relative_reportNormalItemHolder);
        textView_title = itemView.findViewById(R.id.textView_title);
        divider = itemView.findViewById(R.id.divider);
        imageView_completionBG = itemView.findViewById(R.id.imageView_completion_bg);
    }

    public void attachIWItem(Context context, final CourseReport courseReport, IWRecyclerItem iwItem) {
        final Item item = (Item) iwItem.getItem();
        boolean isLastItem = false;

        // If the first option is missing, isLastItem stays false. A null entry or a non-Boolean
        // entry throws during the unboxing or the cast; the exception is caught and logged, so the
        // row still binds as a middle row.
        try {
            if (iwItem.getOptions() != null && iwItem.getOptions().size() > 0) {
                isLastItem = (Boolean) iwItem.getOptions().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isLastItem) {
            relative_itemHolder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iw_bottom_card));
            divider.setVisibility(View.GONE);
        } else {
            relative_itemHolder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iw_middle_card));
            divider.setVisibility(View.VISIBLE);
        }

        textView_title.setText(item.getItemTitleText());

        // INVISIBLE, unlike GONE, keeps the badge's space reserved, so the row keeps the same
        // layout whether or not the item is completed.
        if (item.isCompleted()) {
            imageView_completionBG.setVisibility(View.VISIBLE);
        } else {
            imageView_completionBG.setVisibility(View.INVISIBLE);
        }

        // The listener captures this bind's final item and is replaced on every bind, so a
        // recycled row reports the item it currently shows.
        relative_itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseReport.onItemClicked(item);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public RelativeLayout getRelative_itemHolder() {
        return relative_itemHolder;
    }

    public void setRelative_itemHolder(RelativeLayout relative_itemHolder) {
        this.relative_itemHolder = relative_itemHolder;
    }

    public TextView getTextView_title() {
        return textView_title;
    }

    public void setTextView_title(TextView textView_title) {
        this.textView_title = textView_title;
    }
}
