/*
 * Turns a list of IWRecyclerItem entries into RecyclerView rows for a list of courses in a
 * collection. getItemViewType maps each item's getItemType() to one of eight integer codes.
 * onCreateViewHolder inflates the layout and view holder for that code, and onBindViewHolder looks
 * the code up again for the position and hands the item to the holder. The adapter keeps the
 * caller's list reference rather than a copy, so whoever changes that list must notify the adapter
 * before rows refresh.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CardEndViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseListItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.List;

public class CollectionCoursesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. They only need to be distinct, because getItemViewType returns them and
     * both onCreateViewHolder and onBindViewHolder switch on the same values.
     */
    private final int TYPE_SPACE = 0;
    private final int TYPE_COURSE = 1;
    private final int TYPE_HEADER = 2;
    private final int TYPE_LOADING = 3;
    private final int TYPE_SECTION = 4;
    private final int TYPE_CARD_END = 5;
    private final int TYPE_CARD_ACK = 6;
    private final int TYPE_COURSE_COLLECTION_SCROLLER = 7;

    private LayoutInflater inflater;
    Context context;
    /**
     * The caller's list, not a copy; positions index straight into it, and getItemCount reports
     * its size.
     */
    List<IWRecyclerItem> IWRecyclerItemList;

    /**
     * The inflater is built once from the context and reused for every row created.
     */
    public CollectionCoursesListAdapter(Context context, List<IWRecyclerItem> IWRecyclerItemList) {
        this.context = context;
        this.IWRecyclerItemList = IWRecyclerItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This generic view is only used by the TYPE_HEADER branch; every other branch inflates
        // its own layout.
        View itemView = inflater.inflate(R.layout.dummy_recycler_item, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_COURSE_COLLECTION_SCROLLER:
                viewHolder = new CoursesCollectionsScrollerViewHolder(inflater.inflate(R.layout.layout_explore_recycler_scroller, parent, false));
                break;
            case TYPE_CARD_ACK:
                viewHolder = new CommonAckViewHolder(inflater.inflate(R.layout.layout_card_ack, parent, false));
                break;
            case TYPE_CARD_END:
                viewHolder = new CardEndViewHolder(inflater.inflate(R.layout.layout_bottomcard_holder, parent, false));
                break;
            case TYPE_SECTION:
                viewHolder = new CategoryHeaderViewHolder(inflater.inflate(R.layout.layout_full_span_category_header, parent, false));
                break;
            case TYPE_LOADING:
                viewHolder = new CommonLoadingViewHolder(inflater.inflate(R.layout.item_common_loading_symbol, parent, false));
                break;
            case TYPE_COURSE:
                viewHolder = new CourseListItemViewHolder(inflater.inflate(R.layout.layout_course_listitem, parent, false));
                break;
            case TYPE_HEADER:
                // Header rows get an anonymous holder over the generic layout and are never bound,
                // so they show the layout as it is.
                viewHolder = new RecyclerView.ViewHolder(itemView) {};
                break;
            case TYPE_SPACE:
                viewHolder = new CommonSpaceViewHolder(inflater.inflate(R.layout.learnapt_recycler_space, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only course, section, card-ack and scroller rows bind data from the item. Space, loading
        // and card-end rows are shown as inflated.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_COURSE:
                CourseListItemViewHolder listItemViewHolder = (CourseListItemViewHolder) holder;
                // The holder receives the whole IWRecyclerItem rather than its payload, so it
                // reads whatever fields it needs itself.
                listItemViewHolder.attachIwItem(context, IWRecyclerItemList.get(position));
                break;
            case TYPE_SECTION:
                CategoryHeaderViewHolder categoryHeaderViewHolder = (CategoryHeaderViewHolder) holder;
                categoryHeaderViewHolder.attachIWItem(context,IWRecyclerItemList.get(position));
                break;
            case TYPE_CARD_ACK:
                CommonAckViewHolder commonAckViewHolder = (CommonAckViewHolder) holder;
                // Card-ack items must carry a String payload; any other payload makes this cast
                // throw ClassCastException.
                commonAckViewHolder.setAcknowledgement((String) IWRecyclerItemList.get(position).getItem());
                break;
            case TYPE_COURSE_COLLECTION_SCROLLER:
                CoursesCollectionsScrollerViewHolder scrollerViewHolder = (CoursesCollectionsScrollerViewHolder) holder;
                // The scroller row gets the context and the whole item so it can set up its own
                // content from it.
                scrollerViewHolder.bindIWitem(context, IWRecyclerItemList.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        IWRecyclerItem iwRecyclerItem = IWRecyclerItemList.get(position);
        // Any item type not listed here falls back to TYPE_SPACE, a space row.
        switch (iwRecyclerItem.getItemType()) {
            // For example, a COLLECTION_COURSE_LIST_ITEM entry gives TYPE_COURSE (1), which
            // creates a CourseListItemViewHolder and is bound through attachIwItem.
            case COLLECTION_COURSE_LIST_ITEM:
                return TYPE_COURSE;
            case CATEGORY_SECTION:
                return TYPE_SECTION;
            case MORE_LOADING:
                return TYPE_LOADING;
            case FULL_SPAN_HEADER:
                return TYPE_HEADER;
            case CARD_END:
                return TYPE_CARD_END;
            case CARD_ACK:
                return TYPE_CARD_ACK;
            case COURSES_COLLECTIONS_SCROLLER:
                return TYPE_COURSE_COLLECTION_SCROLLER;
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        // Item count and positions both come from the same shared list, so they stay consistent
        // while it is unchanged.
        return IWRecyclerItemList.size();
    }
}
