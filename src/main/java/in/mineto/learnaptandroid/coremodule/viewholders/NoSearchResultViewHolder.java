/*
 * Renders the search-results row shown when the active query gives nothing for the active tab,
 * using the TabbedSearchFragment carried in the recycler item. bindIWItem reads the fragment's
 * per-tab result count map. If every count is zero, it shows a not-found message and a
 * try-another-query button that hands control back to the fragment so the query can be edited.
 * Otherwise it names the active tab type in the message and lists the courses, collections and
 * categories tabs that have results, each clickable to switch to that type. Views are looked up
 * once in the constructor and reused across binds.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchActivity;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.HashMap;

public class NoSearchResultViewHolder extends RecyclerView.ViewHolder {
    LinearLayout linearNoResultAck;
    TextView textViewAck;
    
    /**
     * Container for the per-tab shortcuts; hidden when nothing matched in any tab.
     */
    LinearLayout linearOptionalSearchIn;

    LinearLayout linearCourses;
    TextView textViewCoursesHeader;

    LinearLayout linearUsers;
    TextView textViewUsersHeader;

    LinearLayout linearCollections;
    TextView textViewCollectionsHeader;

    LinearLayout linearOrganizations;
    TextView textViewOrganizationsHeader;

    LinearLayout linearCategories;
    TextView textViewCategoriesHeader;

    /**
     * Shown only in the all-zero case, where it acts as the try-another-query button.
     */
    LinearLayout linearLayoutTryOtherQuery;

    public NoSearchResultViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Caches each child view once, so later binds only change text, visibility and listeners.
     */
    private void bindViews(View view) {
        linearNoResultAck = view.findViewById(R.id.linear_no_result_ack);
                textViewAck = view.findViewById(R.id.textView_ack);

        linearOptionalSearchIn = view.findViewById(R.id.linear_optional_search_in);

                linearCourses = view.findViewById(R.id.linear_courses);
                        textViewCoursesHeader = view.findViewById(R.id.textview_courses_header);

                linearUsers = view.findViewById(R.id.linear_users);
                        textViewUsersHeader = view.findViewById(R.id.textView_users_header);

                linearCollections = view.findViewById(R.id.linear_collections);
                        textViewCollectionsHeader = view.findViewById(R.id.textview_collections_header);

                linearOrganizations = view.findViewById(R.id.linear_organizations);
                        textViewOrganizationsHeader = view.findViewById(R.id.textView_organizations_header);

                linearCategories  = view.findViewById(R.id.linear_categories);
                        textViewCategoriesHeader = view.findViewById(R.id.textView_categories_header);

        linearLayoutTryOtherQuery  = view.findViewById(R.id.linearTryOtherQuery);

    }


    public void bindIWItem(Context context, final IWRecyclerItem item) {
        final TabbedSearchFragment tabbedSearchFragment = (TabbedSearchFragment) item.getItem();
        // A null or empty count map also counts as all zero and takes this branch.
        if (areAllResultsZero(tabbedSearchFragment.getSearchTypeResultCountMap())) {
            textViewAck.setText("Could not find anything matching '" + tabbedSearchFragment.getActiveQuery() + "'.");
            // Both visibilities are set on every bind because the holder is recycled between rows
            // that may take either branch.
            linearOptionalSearchIn.setVisibility(View.GONE);
            linearLayoutTryOtherQuery.setVisibility(View.VISIBLE);

            // Button -> Try Another Query
            linearLayoutTryOtherQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Lets the fragment reopen query editing; this class does not change the query
                // itself.
                tabbedSearchFragment.onEditQueryRequested();
                }
            });
        }
        else {
            // Both visibilities are again set here so a recycled row from the all-zero branch is
            // switched back.
            textViewAck.setText(getAckTextFor(tabbedSearchFragment.getActiveSearchType(), tabbedSearchFragment.getActiveQuery()));
            linearOptionalSearchIn.setVisibility(View.VISIBLE);
            linearLayoutTryOtherQuery.setVisibility(View.GONE);
            final TabbedSearchFragment fragment = tabbedSearchFragment;
            // Each call either shows a tab row with its count or hides it; only these three tab
            // types are offered here.
            setResultClick(fragment, linearCourses, textViewCoursesHeader, TabbedSearchActivity.SearchTabType.TAB_COURSES, tabbedSearchFragment.getSearchTypeResultCountMap().get(TabbedSearchActivity.SearchTabType.TAB_COURSES));
            setResultClick(fragment, linearCollections, textViewCollectionsHeader, TabbedSearchActivity.SearchTabType.TAB_COLLECTIONS, tabbedSearchFragment.getSearchTypeResultCountMap().get(TabbedSearchActivity.SearchTabType.TAB_COLLECTIONS));
            setResultClick(fragment, linearCategories, textViewCategoriesHeader, TabbedSearchActivity.SearchTabType.TAB_CATEGORIES, tabbedSearchFragment.getSearchTypeResultCountMap().get(TabbedSearchActivity.SearchTabType.TAB_CATEGORIES));
        }
    }

    /**
     * Shows the row with a header of the tab's name plus its count, for example a count of 3 gives
     * the name followed by " (3)". Clicking the row asks the fragment to switch to that tab type.
     * A count of zero or less hides the row.
     */
    private void setResultClick(TabbedSearchFragment tabbedSearchFragment, LinearLayout linearLayout, TextView textView, TabbedSearchActivity.SearchTabType tabType, Integer integer) {
        if (integer > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setText(tabType.getName() + " (" + integer + ")");
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabbedSearchFragment.onOptionalTypeClicked(tabType);
                }
            });
        }
        else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false at the first count other than 0. A null map, an empty map or a map holding
     * only zeros returns true.
     */
    private boolean areAllResultsZero(HashMap<TabbedSearchActivity.SearchTabType, Integer> searchTypeResultCountMap) {
        if (searchTypeResultCountMap != null) {
            for (Integer count : searchTypeResultCountMap.values()) {
                if (!count.equals(0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Picks the noun for the active tab: TAB_COURSES with query java gives "No course found for
     * 'java'". Any type without a case keeps the word "result".
     */
    private String getAckTextFor(TabbedSearchActivity.SearchTabType activeSearchType, String activeQuery) {
        String result = "result";
        switch (activeSearchType) {
            case TAB_CATEGORIES:
                result = "category";
                break;
            case TAB_COLLECTIONS:
                result = "collection";
                break;
            case TAB_COURSES:
                result = "course";
                break;
        }
        return "No " + result + " found for " + "'" + activeQuery + "'";
    }
}
