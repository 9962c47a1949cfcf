/*
 * Binds a section header whose title is the recycler item itself. The optional action text and
 * click target come from the item's untyped options list. attachIWItem scans the options by type
 * and keeps the first String, the first CategoryViewAllActivity.TYPE and the first Category it
 * finds. Only when both a type and a category are present does tapping the header open
 * CategoryViewAllActivity for them.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryViewAllActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.List;

public class CategoryHeaderViewHolder extends RecyclerView.ViewHolder  {
    View rootView;
    RelativeLayout relative_container;
    TextView textView_header;
    TextView textView_action;
    static String TAG = "CategoryHeaderTag";

    public CategoryHeaderViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        this.relative_container = itemView.findViewById(R.id.container);
        this.textView_header = itemView.findViewById(R.id.textView_header);
        this.textView_action = itemView.findViewById(R.id.textView_action);
    }

    public void attachIWItem(Context context , IWRecyclerItem iwRecyclerItem) {
        this.textView_header.setText((String)iwRecyclerItem.getItem());
        int actionTextStringIndex = -1;
        int categoryTypeIndex = -1;
        int categoryIndex = -1;
        String actionText = "";
        CategoryViewAllActivity.TYPE targetType = null;
        Category category = null;
        // The order of options does not matter. For example, the options ["See all", category]
        // with no TYPE show "See all" as the action text, but the header is not clickable.
        if (iwRecyclerItem.getOptions() != null){
            for (int i = 0 ; i < iwRecyclerItem.getOptions().size(); i ++){
                Object object = iwRecyclerItem.getOptions().get(i);
                // Each branch is gated on its index still being -1, so later values of an already
                // found type are skipped; values of any other type are ignored entirely.
                if (actionTextStringIndex == -1 && object instanceof String) {
                    actionTextStringIndex = i;
                } else if (categoryTypeIndex == -1 && object instanceof CategoryViewAllActivity.TYPE) {
                    categoryTypeIndex = i;
                } else if (categoryIndex == -1 && object instanceof Category) {
                    categoryIndex = i;
                }
            }
            if (actionTextStringIndex != -1) {
                actionText = (String)iwRecyclerItem.getOptions().get(actionTextStringIndex);
            }
            if (categoryTypeIndex != -1){
                targetType = (CategoryViewAllActivity.TYPE)iwRecyclerItem.getOptions().get(categoryTypeIndex);
            }
            if (categoryIndex != -1) {
                category = (Category)iwRecyclerItem.getOptions().get(categoryIndex);
            }
        }
        // Falls back to an empty string when no String option exists, which also clears text left
        // from a previous bind.
        this.textView_action.setText(actionText);
        if ((category == null) || (targetType == null)) {
            // A listener from an earlier bind may stay attached, but with clicks disabled it no
            // longer receives taps.
            this.relative_container.setClickable(false);
            return;
        }
        this.relative_container.setClickable(true);
        // These are copied into final locals because the anonymous listener can only capture
        // effectively final variables, and these variables were reassigned above.
        final CategoryViewAllActivity.TYPE finalTargetType = targetType;
        final Category finalCategory = category;
        this.relative_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryViewAllActivity.launchFor(context, finalTargetType, finalCategory);
            }
        });
    }
}
