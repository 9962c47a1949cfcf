/*
 * Renders a search screen's mixed list in one RecyclerView: spacers, a loading indicator,
 * acknowledgement text, search-in-part rows, section titles, recent queries and categories.
 * getItemViewType turns each IWRecyclerItem's item type into one of seven int codes.
 * onCreateViewHolder inflates the matching layout and holder for each code, and onBindViewHolder
 * casts the holder and the entry's payload to fit it. The three switches must stay in step: a new
 * type needs a constant, a mapping, a creation case and, if it shows data, a bind case. The item
 * list is read by position on every call.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryListItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.RecentQueryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.SearchInPartViewHolder;

import java.util.List;

public class HomeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the constructor's context and reused by every inflation in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * View type codes. TYPE_SPACE is also the fallback for any item type that getItemViewType does
     * not name.
     */
    private final int TYPE_SPACE = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_ACK = 2;
    private final int TYPE_SEARCH_IN_PART = 3;
    private final int TYPE_STANDALONE_TITLE = 4;
    private final int TYPE_RECENT_QUERY = 5;
    private final int TYPE_CATEGORY = 6;

    /**
     * Used for inflation and also passed to each holder's bind method.
     */
    Context context;
    List<IWRecyclerItem> iwRecyclerItemList;

    public HomeSearchAdapter(Context context, List<IWRecyclerItem> iwRecyclerItemList) {
        this.context = context;
        this.iwRecyclerItemList = iwRecyclerItemList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.dummy_recycler_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case TYPE_SPACE:
                view = inflater.inflate(R.layout.learnapt_recycler_space, viewGroup, false);
                viewHolder = new CommonSpaceViewHolder(view);
                break;

            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol, viewGroup, false);
                viewHolder = new CommonLoadingViewHolder(view);
                break;

            case TYPE_ACK:
                view = inflater.inflate(R.layout.layout_card_ack, viewGroup, false);
                viewHolder = new CommonAckViewHolder(view);
                break;

            case TYPE_SEARCH_IN_PART:
                view = inflater.inflate(R.layout.layout_search_part, viewGroup, false);
                viewHolder = new SearchInPartViewHolder(view);
                break;

            case TYPE_STANDALONE_TITLE:
                view = inflater.inflate(R.layout.layout_explore_category_header, viewGroup, false);
                viewHolder = new CommonCardTitleViewHolder(view);
                break;

            case TYPE_RECENT_QUERY:
                view = inflater.inflate(R.layout.layout_recent_query, viewGroup, false);
                viewHolder = new RecentQueryViewHolder(view);
                break;

            case TYPE_CATEGORY:
                view = inflater.inflate(R.layout.layout_category_list_item, viewGroup, false);
                viewHolder = new CategoryListItemViewHolder(view);
                break;

            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The view type is recomputed from the position so that the cast below matches the holder
        // created for this same type.
        int itemType = getItemViewType(i);

        switch (itemType) {

            // Spacer and loading rows carry no data, so their holders need no binding.
            case TYPE_SPACE:
                break;

            case TYPE_LOADING:
                break;

            case TYPE_ACK:
                CommonAckViewHolder ackViewHolder = (CommonAckViewHolder) viewHolder;
                // Acknowledgement entries hold a plain String payload; any other payload here
                // throws ClassCastException.
                String ack = (String) iwRecyclerItemList.get(i).getItem();
                ackViewHolder.setAcknowledgement(ack);
                break;

            case TYPE_SEARCH_IN_PART:
                SearchInPartViewHolder searchInPartViewHolder = (SearchInPartViewHolder) viewHolder;
                // Search-in-part rows get the whole IWRecyclerItem rather than its payload, and
                // the holder reads what it needs.
                searchInPartViewHolder.bindIWItem(context, iwRecyclerItemList.get(i));
                break;

            case TYPE_STANDALONE_TITLE:
                CommonCardTitleViewHolder titleViewHolder = (CommonCardTitleViewHolder) viewHolder;
                // Title entries must carry a CommonCardTitleOption as their payload.
                CommonCardTitleOption titleOption = (CommonCardTitleOption) iwRecyclerItemList.get(i).getItem();
                titleViewHolder.bind(context, titleOption);
                break;

            case TYPE_RECENT_QUERY:
                RecentQueryViewHolder queryViewHolder = (RecentQueryViewHolder) viewHolder;
                queryViewHolder.bindIWItem(context, iwRecyclerItemList.get(i));
                break;

            case TYPE_CATEGORY:
                CategoryListItemViewHolder categoryListItemViewHolder = (CategoryListItemViewHolder) viewHolder;
                // Category rows also receive the whole entry.
                categoryListItemViewHolder.attachCategory(context, iwRecyclerItemList.get(i));
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: an entry of type CARD_ACK yields 2, so onCreateViewHolder inflates
        // layout_card_ack and onBindViewHolder sets its String. An unlisted type yields 0 and
        // shows an empty spacer.
        switch (iwRecyclerItemList.get(position).getItemType()) {

            case MORE_LOADING:
                return TYPE_LOADING;

            case CARD_ACK:
                return TYPE_ACK;

            case SEARCH_IN_PART:
                return TYPE_SEARCH_IN_PART;

            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_TITLE;

            case RECENT_QUERY:
                return TYPE_RECENT_QUERY;

            case CATEGORY_LIST_ITEM:
                return TYPE_CATEGORY;

            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so entries added to the list appear once the
        // adapter is notified.
        return iwRecyclerItemList.size();
    }
}
