/*
 * Fills a "Category" card in a course or collection overview with the item's parent category name
 * and, when present, its ancestors path. The two bind methods do the same work: one casts the
 * recycler item to a Course and the other to a Collection. Both first set the card title through a
 * CommonCardTitleViewHolder built over the same item view.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

public class OverviewCategoryViewHolder extends RecyclerView.ViewHolder{

    LinearLayout linearHolder;
    TextView textViewCategoryTitle;
    TextView textViewPath;

    /**
     * Built over this same itemView in the constructor; both binds give it the same icon and
     * "Category" label.
     */
    CommonCardTitleViewHolder titleViewHolder;

    public OverviewCategoryViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        titleViewHolder = new CommonCardTitleViewHolder(itemView);
    }

    private void bindViews(View view) {
        linearHolder = view.findViewById(R.id.linear_collection_holder);
        textViewCategoryTitle = view.findViewById(R.id.textView_category_title);
        textViewPath = view.findViewById(R.id.textViewPath);
    }

    /**
     * Expects the item to hold a Course; any other type throws ClassCastException. With no parent
     * category, the whole card body is hidden.
     */
    public void bindIWCourseItem(Context context, IWRecyclerItem item) {

        titleViewHolder.bind(context, new CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp,
                "Category", null));

        Course course = (Course) item.getItem();
        if (course.getParentCategory() != null) {
            linearHolder.setVisibility(View.VISIBLE);
            textViewCategoryTitle.setText(course.getParentCategory().getName());
            // Null and empty path text both count as absent.
            if (course.getParentCategory().getAncestorsDisplayText() != null &&
                    !course.getParentCategory().getAncestorsDisplayText().equals("")) {
                textViewPath.setText(course.getParentCategory().getAncestorsDisplayText());
                textViewPath.setVisibility(View.VISIBLE);
            } else {
                // The text is also cleared so a recycled card keeps no stale path.
                textViewPath.setVisibility(View.GONE);
                textViewPath.setText("");
            }
        } else {
            // Only the holder is hidden; its child views keep their old values until a later bind
            // that has a parent category.
            linearHolder.setVisibility(View.GONE);
        }

    }

    /**
     * Same steps as bindIWCourseItem, for an item holding a Collection, which must not be any
     * other type.
     */
    public void bindIWCollectionItem(Context context, IWRecyclerItem item) {

        titleViewHolder.bind(context, new CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp,
                "Category", null));

        Collection collection = (Collection) item.getItem();
        if (collection.getParentCategory() != null) {
            linearHolder.setVisibility(View.VISIBLE);
            textViewCategoryTitle.setText(collection.getParentCategory().getName());
            if (collection.getParentCategory().getAncestorsDisplayText() != null &&
                    !collection.getParentCategory().getAncestorsDisplayText().equals("")) {
                textViewPath.setText(collection.getParentCategory().getAncestorsDisplayText());
                textViewPath.setVisibility(View.VISIBLE);
            } else {
                textViewPath.setVisibility(View.GONE);
                textViewPath.setText("");
            }
        } else {
            linearHolder.setVisibility(View.GONE);
        }

    }
}
