/*
 * Feeds the review list of AllReviewsActivity. Each IWRecyclerItem's item type maps to an int view
 * type, and that id chooses both the layout and holder at creation and the cast-and-bind step at
 * binding. Rows near the end of the list ask the activity for the next page of reviews, so paging
 * is driven by scrolling. The adapter holds the list passed in and only reads it.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.RatingStatsViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.RegularReviewViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;

import java.util.List;

/**
 * The adapter class for the RecyclerView embedded in the AllReviews Activity
 */
public class AllReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AllReviewAdapter";

    /**
     * View type ids returned by getItemViewType and switched on in both create and bind. Each
     * value must stay distinct, because RecyclerView reuses a holder only for rows that share its
     * id.
     */
    final int TYPE_RATING_STATS=0,TYPE_SELF_RATING=1,TYPE_SPACE=2
            ,TYPE_LOADING=3,TYPE_REGULAR_RATING=4,TYPE_ACK=5,TYPE_STANDALONE_CARD_HEADER=6;

    Context context;
    LayoutInflater inflater;
    AllReviewsActivity allReviewsActivity;
    /**
     * Held by reference from the constructor, so positions index straight into the caller's list.
     * Items the activity adds appear once the adapter is notified.
     */
    List<IWRecyclerItem> recyclerItems;

    public AllReviewsAdapter(AllReviewsActivity allReviewsActivity, Context context, List<IWRecyclerItem> recyclerItems) {
        this.context = context;
        this.allReviewsActivity = allReviewsActivity;
        this.recyclerItems = recyclerItems;
        // Built once from the given context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns ids 0 to 6, so the null default is not reached through it.
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType){
            case TYPE_RATING_STATS:
                view = inflater.inflate(R.layout.layout_rating_stats,parent,false);
                viewHolder = new RatingStatsViewHolder(view);
                break;
            case TYPE_SELF_RATING:
                view = inflater.inflate(R.layout.layout_self_rate,parent,false);
                viewHolder = new SelfRatingViewHolder(view);
                break;
            case TYPE_SPACE:
                view = inflater.inflate(R.layout.learnapt_recycler_space,parent,false);
                viewHolder = new CommonSpaceViewHolder(view);
                break;
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol,parent,false);
                viewHolder = new CommonLoadingViewHolder(view);
                break;
            case TYPE_REGULAR_RATING:
                view = inflater.inflate(R.layout.layout_regular_review,parent,false);
                viewHolder = new RegularReviewViewHolder(view);
                break;
            case TYPE_ACK:
                view = inflater.inflate(R.layout.layout_ack,parent,false);
                viewHolder = new CommonAckViewHolder(view);
                break;
            case TYPE_STANDALONE_CARD_HEADER:
                view = inflater.inflate(R.layout.layout_standalone_card_header,parent,false);
                viewHolder = new CommonCardTitleViewHolder(view);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Paging trigger: any position in the last four rows fires a fetch before binding. With 20
        // rows the bound is 20-5 = 15, so binds of positions 16 to 19 call fetchNextReviewPage.
        // With 3 rows the bound is -2 and every bind fires. It runs on each such bind, so it can
        // be called more than once for the same page.
        if(position > getItemCount()-5)
            allReviewsActivity.fetchNextReviewPage();

        // Stats and self-rating holders take the whole IWRecyclerItem. The other types cast
        // getItem() to the payload they expect, so a mismatched payload throws ClassCastException.
        // Space and loading rows bind nothing.
        switch (getItemViewType(position)){
            case TYPE_RATING_STATS:
                ((RatingStatsViewHolder)viewHolder).bindRatingStatProvider(context,recyclerItems.get(position));
                break;

            case TYPE_SELF_RATING:
                ((SelfRatingViewHolder)viewHolder).bindIWItem(context,recyclerItems.get(position));
                break;

            case TYPE_STANDALONE_CARD_HEADER:
                ((CommonCardTitleViewHolder)viewHolder).bind(context
                        ,(CommonCardTitleOption) recyclerItems.get(position).getItem());
                break;
            case TYPE_REGULAR_RATING:
                ((RegularReviewViewHolder)viewHolder).bindRating(context
                        ,(Rating) recyclerItems.get(position).getItem());
                break;
            case TYPE_ACK:
                ((CommonAckViewHolder)viewHolder).setAcknowledgement(
                        (String) recyclerItems.get(position).getItem()
                );
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type not listed here becomes a blank space row.
        switch (recyclerItems.get(position).getItemType()){
            case RATING_STATS:
                return TYPE_RATING_STATS;
            case SELF_RATING:
                return TYPE_SELF_RATING;
            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_CARD_HEADER;
            case REGULAR_RATING:
                return TYPE_REGULAR_RATING;
            case MORE_LOADING:
                return TYPE_LOADING;
            case ACK:
                return TYPE_ACK;
            default:
                return TYPE_SPACE;
        }
    }
}
