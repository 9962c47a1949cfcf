/*
 * Drives the RecyclerView of a category screen, whose rows mix scrollers, headers, collection
 * tiles, course tiles, category entries, acknowledgements, a loading spinner, card ends and blank
 * spacers. getItemViewType turns each IWRecyclerItem's item type into an int id,
 * onCreateViewHolder inflates the layout for that id, and onBindViewHolder casts the holder and
 * payload back by the same id. Some holders receive the whole IWRecyclerItem, and others only its
 * unwrapped payload. The list is held by reference and only read, so row count and order are
 * whatever its owner puts there.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.CardEndViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryListItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CollectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseCategoryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.List;

public class CategoryActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ids are distinct but not contiguous. Create and bind both switch on them, and RecyclerView
     * recycles holders only between rows that share an id. From its mapping, getItemViewType
     * returns 0, 2 to 7, 9, 12 and 14.
     */
    final int TYPE_MAIN_TITLE = 1,TYPE_SECTION = 2,TYPE_CATEGORY = 3
            ,TYPE_COLLECTION = 4,TYPE_COURSE = 5,TYPE_BLANK = 0
            ,TYPE_ACK = 6,TYPE_LOADING = 7,VIEWTYPE_SPACE = 8,TYPE_CARD_END = 9
            ,TYPE_COURSE_COLLECTION_SCROLLER = 12,TYPE_STANDALONE_CARD_HEADER = 14
            ,TYPE_EDUCATOR_CATEGORY = 15;

    Context context;
    List<IWRecyclerItem> recyclerItems;
    LayoutInflater inflater;

    public CategoryActivityAdapter(Context context,List<IWRecyclerItem> recyclerItems){
        this.context = context;
        this.recyclerItems = recyclerItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An id without a case here leaves viewHolder null; every id that getItemViewType returns
        // has a case.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType)
        {
            // Inflated with attachToRoot false, so RecyclerView, not the inflater, adds the row to
            // parent while the parent's layout params still apply.
            case TYPE_COURSE_COLLECTION_SCROLLER:
                view = inflater.inflate(R.layout.layout_explore_recycler_scroller,parent,false);
                viewHolder = new CoursesCollectionsScrollerViewHolder(view);
                break;

            case TYPE_STANDALONE_CARD_HEADER:
                view = inflater.inflate(R.layout.layout_standalone_card_header, parent, false);
                viewHolder = new CommonCardTitleViewHolder(view);
                break;



            case TYPE_SECTION:
                view = inflater.inflate(R.layout.layout_full_span_category_header,parent,false);
                viewHolder = new CategoryHeaderViewHolder(view);
                break;

            case TYPE_COLLECTION:
                view = inflater.inflate(R.layout.layout_collection_tile, parent, false);
                viewHolder = new CollectionViewHolder(view);
                break;

            case TYPE_COURSE:
                view = inflater.inflate(R.layout.layout_recycler_course_tile, parent, false);
                viewHolder = new CourseCategoryViewHolder(view);
                break;

            case TYPE_CATEGORY:
                view = inflater.inflate(R.layout.layout_category_list_item,parent,false);
                viewHolder = new CategoryListItemViewHolder(view);
                break;

            case TYPE_ACK:
                view = inflater.inflate(R.layout.layout_card_ack,parent,false);
                viewHolder = new CommonAckViewHolder(view);
                break;

            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol,parent,false);
                viewHolder = new CommonLoadingViewHolder(view);
                break;

            case TYPE_CARD_END :
                view = inflater.inflate(R.layout.layout_bottomcard_holder,parent,false);
                viewHolder = new CardEndViewHolder(view);
                break;

            // Uses the same layout and holder as TYPE_CATEGORY.
            case TYPE_EDUCATOR_CATEGORY:
                view = inflater.inflate(R.layout.layout_category_list_item,parent,false);
                viewHolder = new CategoryListItemViewHolder(view);
                break;

            // Fallback id 0 for unmapped item types, shown as an empty spacer row.
            case TYPE_BLANK:
                view = inflater.inflate(R.layout.learnapt_recycler_space,parent,false);
                viewHolder = new CommonSpaceViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each holder cast matches what onCreateViewHolder built for the same id. The payload
        // casts to CommonCardTitleOption, Collection, Course and String throw ClassCastException
        // if an item's type and payload disagree.
        switch (getItemViewType(position)){
            case TYPE_COURSE_COLLECTION_SCROLLER :
                // Scroller, section and category holders receive the whole IWRecyclerItem and
                // unwrap it themselves.
                CoursesCollectionsScrollerViewHolder coursesCollectionsScroller
                        = (CoursesCollectionsScrollerViewHolder) viewHolder;
                coursesCollectionsScroller.bindIWitem(context,recyclerItems.get(position));
                break;

            case TYPE_STANDALONE_CARD_HEADER :
                CommonCardTitleOption standaloneCardHeader
                        = (CommonCardTitleOption) recyclerItems.get(position).getItem();
                ((CommonCardTitleViewHolder)viewHolder).bind(context,standaloneCardHeader);
                break;

            case TYPE_SECTION:
                CategoryHeaderViewHolder categoryHeaderViewHolder = (CategoryHeaderViewHolder)viewHolder;
                categoryHeaderViewHolder.attachIWItem(context, recyclerItems.get(position));
                break;

            case TYPE_CATEGORY:
                ((CategoryListItemViewHolder)viewHolder).attachCategory(context,recyclerItems.get(position));
                break;

            case TYPE_COLLECTION:
                Collection collection = (Collection) recyclerItems.get(position).getItem();
                ((CollectionViewHolder)viewHolder).attachCollection(context,collection);
                break;

            case TYPE_COURSE:
                Course course = (Course) recyclerItems.get(position).getItem();
                CourseCategoryViewHolder view = (CourseCategoryViewHolder) viewHolder;
                view.attachCourse(context,course);
                break;

            case TYPE_ACK:
                String ack = (String) recyclerItems.get(position).getItem();
                ((CommonAckViewHolder)viewHolder).setAcknowledgement(ack);
                break;

            // Loading, card-end and blank rows show only their static layouts, so there is nothing
            // to bind.
            case TYPE_LOADING:
                break;

            case TYPE_CARD_END :
                break;

            case TYPE_BLANK:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows nothing and calls none of the other methods.
        return recyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item types with no case here map to TYPE_BLANK, so an unhandled type renders as a spacer
        // instead of failing in create or bind.
        switch (recyclerItems.get(position).getItemType()){
            case COURSES_COLLECTIONS_SCROLLER :
                return TYPE_COURSE_COLLECTION_SCROLLER;
            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_CARD_HEADER;
            case CATEGORY_SECTION :
                return TYPE_SECTION;
            case COLLECTION_TILE:
                return TYPE_COLLECTION;
            case CATEGORY_LIST_ITEM:
                return TYPE_CATEGORY;
            case CATEGORY_COURSE_TILE:
                return TYPE_COURSE;
            case CARD_END:
                return TYPE_CARD_END;
            case CARD_ACK:
                return TYPE_ACK;
            case MORE_LOADING:
                return TYPE_LOADING;
            default:
                return TYPE_BLANK;
        }
    }
}
