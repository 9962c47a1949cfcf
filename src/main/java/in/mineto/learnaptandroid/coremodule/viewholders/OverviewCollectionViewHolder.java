/*
 * Fills a "Collection" card in a course overview with the name of the course's parent collection.
 * bindIWItem stores the Course and Context in fields and sets the card title through a
 * CommonCardTitleViewHolder on the same item view. It then calls refreshViews, which reads the
 * stored course.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

public class OverviewCollectionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Replaced on each bind; refreshViews reads it, so it must be assigned before that call.
     */
    Course course;
    TextView textViewCollectionName;
    LinearLayout linearHolder;

    CommonCardTitleViewHolder titleViewHolder;
    Context context;

    public OverviewCollectionViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        titleViewHolder = new CommonCardTitleViewHolder(itemView);
    }

    private void bindViews(View view){
        textViewCollectionName = view.findViewById(R.id.textview_collection_name);
        linearHolder = view.findViewById(R.id.linear_holder);
    }

    /**
     * The item must hold a Course, since it is cast without a check.
     */
    public void bindIWItem(Context context, IWRecyclerItem iwRecyclerItem) {

        this.course = (Course) iwRecyclerItem.getItem();

        this.context = context;

        titleViewHolder.bind(context, new CommonCardTitleOption(R.drawable.ic_collections_bookmark_white_24dp,
                "Collection", null));

        // Runs last, after the course field holds this item's course.
        refreshViews();
    }

    /**
     * The holder is hidden when the course has no parent collection. The other branch sets
     * the name and shows the holder.
     */
    private void refreshViews() {
        if(course.getParentCollection()!=null){
            linearHolder.setVisibility(View.VISIBLE);
            textViewCollectionName.setText(course.getParentCollection().getName());
        }
        else {
            linearHolder.setVisibility(View.GONE);
        }
    }
}
