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

/**
 * Maps each IWRecyclerItem's item type to a view-type number and inflates the matching layout. The
 * list passed in is stored, not copied, so callers edit it and then notify the adapter.
 */
public class CollectionCoursesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
    List<IWRecyclerItem> IWRecyclerItemList;

    public CollectionCoursesListAdapter(Context context, List<IWRecyclerItem> IWRecyclerItemList) {
        this.context = context;
        this.IWRecyclerItemList = IWRecyclerItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.dummy_recycler_item, parent, false);
        RecyclerView.ViewHolder viewHolder = null;
        // The cases use the raw numbers that getItemViewType returns, which match the TYPE_
        // constants above. For example, 7 is TYPE_COURSE_COLLECTION_SCROLLER and 0 is TYPE_SPACE.
        // Renumbering one side means renumbering the other.
        switch (viewType) {
            case 7:
                View view1 = inflater.inflate(R.layout.layout_explore_recycler_scroller, parent, false);
                viewHolder = new CoursesCollectionsScrollerViewHolder(view1);
                break;
            case 6:
                View view2 = inflater.inflate(R.layout.layout_card_ack, parent, false);
                viewHolder = new CommonAckViewHolder(view2);
                break;
            case 5:
                View view3 = inflater.inflate(R.layout.layout_bottomcard_holder, parent, false);
                viewHolder = new CardEndViewHolder(view3);
                break;
            case 4:
                View view4 = inflater.inflate(R.layout.layout_full_span_category_header, parent, false);
                viewHolder = new CategoryHeaderViewHolder(view4);
                break;
            case 3:
                View view5 = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                viewHolder = new CommonLoadingViewHolder(view5);
                break;
            case 1:
                View view7 = inflater.inflate(R.layout.layout_course_listitem, parent, false);
                viewHolder = new CourseListItemViewHolder(view7);
                break;
            case 2:
                viewHolder = new RecyclerView.ViewHolder(itemView) {};
                break;
            case 0:
                View view8 = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);
                viewHolder = new CommonSpaceViewHolder(view8);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only types 1, 4, 6 and 7 bind data from the item. Space, loading and card-end rows are
        // shown as inflated.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                CourseListItemViewHolder listItemViewHolder = (CourseListItemViewHolder) holder;
                listItemViewHolder.attachIwItem(context, IWRecyclerItemList.get(position));
                break;
            case 4:
                CategoryHeaderViewHolder categoryHeaderViewHolder = (CategoryHeaderViewHolder) holder;
                categoryHeaderViewHolder.attachIWItem(context,IWRecyclerItemList.get(position));
                break;
            case 6:
                CommonAckViewHolder commonAckViewHolder = (CommonAckViewHolder) holder;
                // A CARD_ACK item's payload must be a String, or this cast throws
                // ClassCastException.
                commonAckViewHolder.setAcknowledgement((String) IWRecyclerItemList.get(position).getItem());
                break;
            case 7:
                CoursesCollectionsScrollerViewHolder scrollerViewHolder = (CoursesCollectionsScrollerViewHolder) holder;
                scrollerViewHolder.bindIWitem(context, IWRecyclerItemList.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        IWRecyclerItem iwRecyclerItem = IWRecyclerItemList.get(position);
        // Any item type not listed here falls back to 0, a space row.
        switch (iwRecyclerItem.getItemType()) {
            case COLLECTION_COURSE_LIST_ITEM:
                return 1;
            case CATEGORY_SECTION:
                return 4;
            case MORE_LOADING:
                return 3;
            case FULL_SPAN_HEADER:
                return 2;
            case CARD_END:
                return 5;
            case CARD_ACK:
                return 6;
            case COURSES_COLLECTIONS_SCROLLER:
                return 7;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The row count always follows the backing list.
        return IWRecyclerItemList.size();
    }
}
