/*
 * Binds one category row, showing its name, optional icon, optional ancestors path and subtitle,
 * and a divider. It then routes taps to one of three screens. The display flags come from the
 * item's options list, expected as two Booleans: index 0 decides whether ancestors are shown and
 * index 1 controls the divider. A tap opens the coming-soon screen if the category is coming soon.
 * Otherwise it opens the full-search list when the category asks for a view-all screen, and the
 * normal category screen in every other case.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryComingSoonActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.List;

public class CategoryListItemViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout relative_category;
    TextView textView_title;
    TextView textViewSubTitle;
    TextView textViewAncestorsDisplayText;
    View divider;
    ImageView iconImageView;

    public CategoryListItemViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        this.relative_category = itemView.findViewById(R.id.relative_category);
        this.textView_title = itemView.findViewById(R.id.textView_category_title);
        this.textViewSubTitle = itemView.findViewById(R.id.textView_category_subtitle);
        this.textViewAncestorsDisplayText = itemView.findViewById(R.id.textView_ancestors_path);
        this.iconImageView = itemView.findViewById(R.id.icon_image_view);
        this.divider = itemView.findViewById(R.id.divider);
    }

    public void attachCategory(final Context context , IWRecyclerItem iwRecyclerItem){
        // Defaults to showing ancestors when the options are null or malformed. If index 0 is read
        // but index 1 then fails, the value already read from index 0 is kept.
        boolean showAncestors = true;
        if (iwRecyclerItem.getOptions() == null)
            divider.setVisibility(View.VISIBLE);
        else {
            // A list shorter than two items, a null element or a non-Boolean element throws here;
            // the catch then shows the divider, the same as null options.
            try {
                showAncestors = ((Boolean) iwRecyclerItem.getOptions().get(0)).booleanValue();
                boolean displayDivider = ((Boolean) iwRecyclerItem.getOptions().get(1)).booleanValue();
                // The sense is inverted: a true flag hides the divider and a false flag shows it.
                if (!displayDivider)
                    divider.setVisibility(View.VISIBLE);
                else
                    divider.setVisibility(View.GONE);

            } catch (Exception e) {
                divider.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }

        // The item must be a Category, otherwise a ClassCastException is thrown.
        final Category category = (Category) iwRecyclerItem.getItem();
        this.textView_title.setText(category.getName());
        //Get Remote Image
        if (category.getIconImageUrl() != null) {
            this.iconImageView.setVisibility(View.VISIBLE);
            // Picasso loads the icon asynchronously and cancels any earlier request for the same
            // ImageView, so a recycled row does not receive a previous category's icon.
            Picasso.with(context).load(((Category) iwRecyclerItem.getItem()).getIconImageUrl()).into(iconImageView);
        } else
            this.iconImageView.setVisibility(View.GONE);


        if (showAncestors) {
            // Null and empty ancestor text both hide the line, so an empty string never leaves a
            // blank gap.
            if (category.getAncestorsDisplayText() == null ||
                    category.getAncestorsDisplayText().length() == 0)
                this.textViewAncestorsDisplayText.setVisibility(View.GONE);
            else {
                this.textViewAncestorsDisplayText.setText(category.getAncestorsDisplayText());
                this.textViewAncestorsDisplayText.setVisibility(View.VISIBLE);
            }
        } else {
            this.textViewAncestorsDisplayText.setVisibility(View.GONE);
        }
        // The subtitle follows the same rule: it is hidden when null or empty and shown otherwise.
        if ((category.getSubTitle() != null) && (category.getSubTitle().length() > 0)) {
            this.textViewSubTitle.setVisibility(View.VISIBLE);
            this.textViewSubTitle.setText(category.getSubTitle());
        } else
            this.textViewSubTitle.setVisibility(View.GONE);

        relative_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: coming-soon wins even when the view-all flag is also set.
                if (category.isComingSoon()) {
                    CategoryComingSoonActivity.launchForCategoryComingSoonActivity(context, category);
                }
                else if (category.isShowViewAllScreen()) {
                    // Only the id and name are passed; the two trailing arguments are null.
                    ViewAllListActivity.openCategoryFullSearch(context,
                            category.getId(), category.getName(), null, null);
                }
                else {
                    Category.launchCategoryScreen(context, category);
                }
            }
        });
    }
}
