/*
 * Renders a mixed home-screen list from a shared list of IWRecyclerItem entries, each tagged with
 * an item-type enum. getItemViewType turns that enum into one of the int constants,
 * onCreateViewHolder inflates the layout and holder for that constant, and onBindViewHolder casts
 * the holder back and hands it the item or its payload. All three switches key on the same
 * constants, so a new kind of row needs a matching case in each. Kinds with no layout here, and
 * enum values with no case, get an empty placeholder view. The list is held by reference and can
 * be swapped through setIWRecyclerItems.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.BannerViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CardEndViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CategoryListItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.UserProfileViewHolder;

import java.util.List;

public class MainHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so adapter positions index straight into the caller's list
     * and its size is the row count.
     */
    List<IWRecyclerItem> recyclerItems;
    LayoutInflater inflater;
    Category.OnPrimaryUpdateListener onPrimaryUpdateListener;

    /**
     * View-type keys shared by getItemViewType, onCreateViewHolder and onBindViewHolder; each must
     * be distinct, and TYPE_BLANK (0) is what unmatched item types resolve to.
     */
    final int TYPE_SECTION = 1;
    final int TYPE_CATEGORY = 2;
    final int TYPE_BLANK = 0;
    final int TYPE_ACK = 3;
    final int TYPE_LOADING = 4;
    final int TYPE_CARD_END = 5;
    final int TYPE_PRIMARY_CATEGORY = 6;
    final int TYPE_SET_PRIMARY = 7;
    final int TYPE_COURSE_COLLECTION_SCROLLER = 8;
    final int TYPE_CHILDREN = 9;
    final int TYPE_STANDALONE_CARD_HEADER = 10;
    final int TYPE_BANNER_PAGER = 11;
    final int TYPE_POST_CARD = 12;
    final int TYPE_USER_PROFILE = 13;

    public MainHomeAdapter(Context context, List<IWRecyclerItem> recyclerItems) {
        this.context = context;
        this.recyclerItems = recyclerItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Starts null but every branch below assigns it, because the default case catches any key
        // without its own layout.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_SECTION: {
                View view = inflater.inflate(R.layout.layout_full_span_category_header, parent, false);
                holder = new CategoryHeaderViewHolder(view);
                break;
            }
            case TYPE_CATEGORY: {
                View view = inflater.inflate(R.layout.layout_category_list_item, parent, false);
                holder = new CategoryListItemViewHolder(view);
                break;
            }
            case TYPE_ACK: {
                View view = inflater.inflate(R.layout.layout_card_ack, parent, false);
                holder = new CommonAckViewHolder(view);
                break;
            }
            case TYPE_LOADING: {
                View view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                holder = new CommonLoadingViewHolder(view);
                break;
            }
            case TYPE_CARD_END: {
                View view = inflater.inflate(R.layout.layout_bottomcard_holder, parent, false);
                holder = new CardEndViewHolder(view);
                break;
            }
            case TYPE_COURSE_COLLECTION_SCROLLER: {
                View view = inflater.inflate(R.layout.layout_recycler_scroller, parent, false);
                holder = new CoursesCollectionsScrollerViewHolder(view);
                break;
            }
            case TYPE_STANDALONE_CARD_HEADER: {
                View view = inflater.inflate(R.layout.layout_standalone_card_header, parent, false);
                holder = new CommonCardTitleViewHolder(view);
                break;
            }
            case TYPE_BANNER_PAGER: {
                View view = inflater.inflate(R.layout.vh_banner_pager, parent, false);
                holder = new BannerViewHolder(view);
                break;
            }
            case TYPE_USER_PROFILE: {
                View view = inflater.inflate(R.layout.vh_home_user_profile, parent, false);
                holder = new UserProfileViewHolder(view);
                break;
            }
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around a
            // bare View. For example, a CHILDREN_HOME item maps to TYPE_CHILDREN (9), which has no
            // case above, so that row is an empty view.
            default: {
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position rather than read from the holder; the two agree
        // only while the list is unchanged between creating and binding the row.
        switch (getItemViewType(position)) {
            case TYPE_CATEGORY: {
                ((CategoryListItemViewHolder) holder).attachCategory(context, recyclerItems
                        .get(position));
                break;
            }
            case TYPE_SECTION: {
                ((CategoryHeaderViewHolder) holder).attachIWItem(context, recyclerItems
                        .get(position));
                break;
            }
            // The acknowledgement payload must be a String, or this cast throws
            // ClassCastException.
            case TYPE_ACK: {
                ((CommonAckViewHolder) holder).setAcknowledgement((String) recyclerItems.get
                        (position).getItem());
                break;
            }
            case TYPE_COURSE_COLLECTION_SCROLLER:
                ((CoursesCollectionsScrollerViewHolder) holder).bindIWitem(context,
                        recyclerItems.get(position));
                break;
            // The header payload must be a CommonCardTitleOption for this cast to succeed.
            case TYPE_STANDALONE_CARD_HEADER:
                ((CommonCardTitleViewHolder) holder).bind(context,
                        (CommonCardTitleOption) recyclerItems.get(position).getItem());
                break;
            case TYPE_BANNER_PAGER:
                ((BannerViewHolder) holder).bindIWItem(context, recyclerItems
                        .get(position));
                break;
            // The profile payload must be a User. Loading, card-end and blank rows have no case
            // here, so their inflated layouts are shown without any binding.
            case TYPE_USER_PROFILE:
                ((UserProfileViewHolder) holder).bindUser(context,
                        (User) recyclerItems.get(position).getItem());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each enum value is translated to the int key the other two methods switch on; anything
        // not listed falls to TYPE_BLANK.
        switch (recyclerItems.get(position).getItemType()) {
            case CATEGORY_SECTION: {
                return TYPE_SECTION;
            }
            case CATEGORY_LIST_ITEM: {
                return TYPE_CATEGORY;
            }
            case CARD_ACK: {
                return TYPE_ACK;
            }
            case MORE_LOADING: {
                return TYPE_LOADING;
            }
            case CARD_END: {
                return TYPE_CARD_END;
            }
            case COURSES_COLLECTIONS_SCROLLER:
                return TYPE_COURSE_COLLECTION_SCROLLER;
            case CHILDREN_HOME:
                return TYPE_CHILDREN;
            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_CARD_HEADER;
            case BANNER_PAGER:
                return TYPE_BANNER_PAGER;
            case POST_CARD: {
                return TYPE_POST_CARD;
            }
            case USER_PROFILE:
                return TYPE_USER_PROFILE;
            default:
                return TYPE_BLANK;
        }
    }

    /**
     * Only the reference is replaced; nothing here notifies the RecyclerView, so the caller has to
     * call a notify method for the new rows to appear.
     */
    public void setIWRecyclerItems(List<IWRecyclerItem> recyclerItems) {
        this.recyclerItems = recyclerItems;
    }

}
