/*
 * Maps each IWRecyclerItem's item type to one of nine view types and inflates the matching holder.
 * Most holders get the item's payload; category and no-result rows get the whole item. The list is
 * held by reference and only read here, so whoever changes it must notify the adapter. Binding the
 * final position calls OnScrollEndReached, the hook for loading the next page. The loading row and
 * the spacer are inflated but given no data.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryListItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CollectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.HomeCategoriesTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.NoSearchResultViewHolder;

import java.util.List;

/**
 * Paged "view all" and search result list: course, collection, home-category and category tiles,
 * a results header, acknowledgement cards and the loading row. Binding the last row tells the
 * listener that the end was reached, so it can fetch the next page.
 */
public class ViewAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder. TYPE_SPACE is the default in
     * both, so an unknown item type renders as a spacer.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_LOADING = 1;
    final int TYPE_ACK = 2;
    final int TYPE_STANDALONE_TITLE = 3;
    final int TYPE_COURSE = 4;
    final int TYPE_COLLECTION = 5;
    final int TYPE_HOME_CATEGORIES_TILE = 6;
    final int TYPE_CATEGORY = 7;
    final int TYPE_NO_SEARCH_RESULT = 8;

    Context context;
    List<IWRecyclerItem> recyclerItems;
    /**
     * May be null, in which case reaching the end does nothing.
     */
    OnScrollEndReachedListener scrollEndReachedListener;
    LayoutInflater inflater;

    /**
     * Called on the UI thread from onBindViewHolder, once for each bind of the last row.
     */
    public interface OnScrollEndReachedListener {
        void OnScrollEndReached();
    }

    /**
     * Keeps the caller's list by reference; changes to it must be followed by a notify call.
     */
    public ViewAllListAdapter(Context context, List<IWRecyclerItem> recyclerItems, OnScrollEndReachedListener scrollEndReachedListener) {
        this.context = context;
        this.recyclerItems = recyclerItems;
        this.scrollEndReachedListener = scrollEndReachedListener;
        // Created once and reused for every row inflated below.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Views are inflated with attachToRoot false, because the RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                return new CommonLoadingViewHolder(view);
            case TYPE_ACK:
                // Acknowledgement rows use the card layout here, not layout_ack.
                view = inflater.inflate(R.layout.layout_card_ack, parent, false);
                return new CommonAckViewHolder(view);
            case TYPE_STANDALONE_TITLE:
                view = inflater.inflate(R.layout.layout_standalone_card_header, parent, false);
                return new CommonCardTitleViewHolder(view);
            case TYPE_COURSE:
                view = inflater.inflate(R.layout.layout_recycler_course_tile, parent, false);
                return new CourseTileViewHolder(view);
            case TYPE_COLLECTION:
                view = inflater.inflate(R.layout.layout_collection_tile, parent, false);
                return new CollectionViewHolder(view);
            case TYPE_HOME_CATEGORIES_TILE:
                view = inflater.inflate(R.layout.layout_fixedsize_courseholder, parent, false);
                return new HomeCategoriesTileViewHolder(view);
            case TYPE_CATEGORY:
                view = inflater.inflate(R.layout.layout_category_list_item, parent, false);
                return new CategoryListItemViewHolder(view);
            case TYPE_NO_SEARCH_RESULT:
                view = inflater.inflate(R.layout.layout_no_search_result, parent, false);
                return new NoSearchResultViewHolder(view);
            default:
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);
                return new CommonSpaceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read once and reused by the cast in each case below.
        IWRecyclerItem recyclerItem = recyclerItems.get(position);
        switch (getItemViewType(position)) {
            // Each case casts the payload to the class that row kind carries; a payload of another
            // class throws ClassCastException.
            case TYPE_ACK:
                ((CommonAckViewHolder) holder).setAcknowledgement((String) recyclerItem.getItem());
                break;
            case TYPE_STANDALONE_TITLE:
                ((CommonCardTitleViewHolder) holder).bind(context, (CommonCardTitleOption) recyclerItem.getItem());
                break;
            case TYPE_COURSE:
                ((CourseTileViewHolder) holder).attachCourse(context, (Course) recyclerItem.getItem());
                break;
            case TYPE_COLLECTION:
                ((CollectionViewHolder) holder).attachCollection(context, (Collection) recyclerItem.getItem());
                break;
            case TYPE_HOME_CATEGORIES_TILE:
                ((HomeCategoriesTileViewHolder) holder).attachCourse(context, (CommonHomeItem) recyclerItem.getItem());
                break;
            case TYPE_CATEGORY:
                ((CategoryListItemViewHolder) holder).attachCategory(context, recyclerItem);
                break;
            case TYPE_NO_SEARCH_RESULT:
                ((NoSearchResultViewHolder) holder).bindIWItem(context, recyclerItem);
                break;
        }

        // Example: with 20 rows the listener fires when position 19 is bound, and a one-row list
        // fires on its first bind. An empty list binds nothing and never fires. Each rebind of the
        // last row fires again, so the listener must ignore a request for a page that is already
        // loading.
        if (position == getItemCount() - 1 && scrollEndReachedListener != null) {
            scrollEndReachedListener.OnScrollEndReached();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Item types not listed here fall through to the spacer.
        switch (recyclerItems.get(position).getItemType()) {
            case MORE_LOADING:
                return TYPE_LOADING;
            case CARD_ACK:
                return TYPE_ACK;
            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_TITLE;
            case COURSE_TILE:
                return TYPE_COURSE;
            case COLLECTION_TILE:
                return TYPE_COLLECTION;
            case HOME_CATEGORIES_TILE:
                return TYPE_HOME_CATEGORIES_TILE;
            case CATEGORY_LIST_ITEM:
                return TYPE_CATEGORY;
            case NO_SEARCH_RESULT_ACK:
                return TYPE_NO_SEARCH_RESULT;
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, including headers, acknowledgements and the loading row, so the end
        // check in onBindViewHolder is against the whole list.
        return recyclerItems.size();
    }
}
