/*
 * Shows shortcuts that narrow a search to one part of the catalogue. The item payload is the
 * SearchableFragment, and tapping a shortcut passes one TabbedSearchActivity.SearchTabType to its
 * onSearchInPartClicked.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.SearchableFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class SearchInPartViewHolder extends RecyclerView.ViewHolder {

    LinearLayout linearCourses;
    LinearLayout linearLessons;
    LinearLayout linearCategories;
    LinearLayout linearUsers;
    LinearLayout linearOrganizations;

    /**
     * Pass rootView of this widget
     */
    public SearchInPartViewHolder(View itemView) {
        super(itemView);

        linearLessons = itemView.findViewById(R.id.linear_lessons);
        linearCourses = itemView.findViewById(R.id.linear_courses);
        linearCategories = itemView.findViewById(R.id.linear_categories);
    }


    /**
     * The listeners capture this item's fragment and are replaced on every bind, so the shortcuts
     * always report to the fragment of the item that was bound last.
     */
    public void bindIWItem(Context context, final IWRecyclerItem iwRecyclerItem) {

        // The item payload must be a SearchableFragment, or the cast throws ClassCastException at
        // bind time.
        final SearchableFragment searchFragment = (SearchableFragment) iwRecyclerItem.getItem();

        linearLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.onSearchInPartClicked(TabbedSearchActivity.SearchTabType.TAB_COLLECTIONS);
            }
        });

        linearCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.onSearchInPartClicked(TabbedSearchActivity.SearchTabType.TAB_COURSES);
            }
        });

        linearCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.onSearchInPartClicked(TabbedSearchActivity.SearchTabType.TAB_CATEGORIES);
            }
        });
    }
}
