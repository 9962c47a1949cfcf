/*
 * Turns a list of IWRecyclerItem entries into the rows of a course or collection overview screen.
 * getItemViewType maps each item's getItemType() enum value to one of the int TYPE_ constants.
 * onCreateViewHolder inflates the layout for that int and wraps it in the matching view holder.
 * onBindViewHolder casts the holder back and hands it the item at the same position. The mode
 * given to the constructor picks between course and collection bind methods for the description,
 * language and category rows. The list is held by reference, so edits to it appear only after the
 * adapter is notified.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.viewholders.CardEndViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonCardTitleViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.FullDataViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.OverviewCategoryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.OverviewCollectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.OverviewContributorViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.OverviewLanguageViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ProductOverviewSummaryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.RatingStatsViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.RegularReviewViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ScrollNextViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose three overridden lookups (count, type, bind) all index the same
 * iwRecyclerItemList, so they stay consistent only while that list is not changed between
 * notifications.
 */
public class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "OverviewAdapter";

    /**
     * Mode values compared against currentMode in onBindViewHolder; description rows bind only for
     * these two exact values, while language and category rows treat every value other than
     * MODE_COURSE as a collection.
     */
    public static final int MODE_COURSE = 1;
    public static final int MODE_COLLECTION = 2;

    /**
     * View type ints returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. RecyclerView pools holders per value, so each must be distinct, and
     * TYPE_SPACE doubles as the fallback for unmapped items.
     */
    static final int TYPE_SPACE = 0;
    static final int TYPE_LOADING = 1;
    static final int TYPE_STANDALONE_CARD_HEADER = 2;
    static final int TYPE_RATING_STATS = 3;
    static final int TYPE_SELF_RATING = 4;
    static final int TYPE_REGULAR_RATING = 5;
    static final int TYPE_ACK = 6;
    static final int TYPE_PARENT_COLLECTION = 7;
    static final int TYPE_PARENT_CATEGORY = 8;
    static final int TYPE_EDUCATOR = 9;
    static final int TYPE_CONTRIBUTOR = 10;
    static final int TYPE_DESC = 11;
    static final int TYPE_CARD_END = 12;
    static final int TYPE_SCROLL_COURSES_CONTENT = 13;
    static final int TYPE_SUMMARY_CARD = 14;
    static final int TYPE_LANGUAGE = 15;

    /**
     * Passed into every bind call so holders can reach resources; also the source of the inflater
     * below.
     */
    Context context;
    List<IWRecyclerItem> iwRecyclerItemList;
    LayoutInflater inflater;
    /**
     * Defaults to MODE_COURSE but is always overwritten by the constructor argument.
     */
    int currentMode = MODE_COURSE;

    // TODO handle if there is no recycler list input

    public OverviewAdapter(Context context, List<IWRecyclerItem> iwRecyclerItemList, int mode){
        this.context = context;
        this.iwRecyclerItemList = iwRecyclerItemList;
        // Built once here so every onCreateViewHolder call reuses the same inflater instead of
        // looking it up per row.
        inflater = LayoutInflater.from(context);
        currentMode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // Each branch inflates with attachToRoot false, so parent supplies layout params while
        // RecyclerView itself attaches the view when the row is laid out.
        switch (viewType){
            case TYPE_SPACE:
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);
                return new CommonSpaceViewHolder(view);
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                return new CommonLoadingViewHolder(view);
            case TYPE_STANDALONE_CARD_HEADER:
                view = inflater.inflate(R.layout.layout_standalone_card_header, parent, false);
                return new CommonCardTitleViewHolder(view);
            case TYPE_RATING_STATS:
                view = inflater.inflate(R.layout.layout_rating_stats, parent, false);
                return new RatingStatsViewHolder(view);
            case TYPE_SELF_RATING:
                view = inflater.inflate(R.layout.layout_self_rate, parent, false);
                return new SelfRatingViewHolder(view);
            case TYPE_REGULAR_RATING:
                view = inflater.inflate(R.layout.layout_regular_review, parent, false);
                return new RegularReviewViewHolder(view);
            case TYPE_ACK:
                view = inflater.inflate(R.layout.layout_ack, parent, false);
                return new CommonAckViewHolder(view);
            case TYPE_PARENT_COLLECTION:
                view = inflater.inflate(R.layout.layout_overview_course,parent,false);
                return new OverviewCollectionViewHolder(view);
            case TYPE_PARENT_CATEGORY:
                view = inflater.inflate(R.layout.layout_overview_category, parent,false);
                return new OverviewCategoryViewHolder(view);
            case TYPE_LANGUAGE:
                view = inflater.inflate(R.layout.layout_overview_language,parent,false);
                return new OverviewLanguageViewHolder(view);
            case TYPE_EDUCATOR:
                // TODO find Out.
                break;
            case TYPE_CONTRIBUTOR:
                break;
            case TYPE_DESC:
                view = inflater.inflate(R.layout.layout_full_data, parent, false);
                return new FullDataViewHolder(view);
            case TYPE_SCROLL_COURSES_CONTENT:
                view = inflater.inflate(R.layout.layout_scroll_next, parent, false);
                return new ScrollNextViewHolder(view);
            case TYPE_CARD_END:
                view = inflater.inflate(R.layout.layout_bottomcard_holder, parent, false);
                return new CardEndViewHolder(view);
            case TYPE_SUMMARY_CARD:
                view = inflater.inflate(R.layout.layout_product_overview_summary_card,parent,false);
                return new ProductOverviewSummaryViewHolder(view);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Re-derives the type from the position rather than from the holder; the casts below hold
        // because RecyclerView hands back a holder created for the same type value. Space and
        // loading rows carry no data and are left as inflated.
        switch (getItemViewType(position)){
            case TYPE_SPACE:
                break;
            case TYPE_LOADING:
                break;
            case TYPE_DESC:
                FullDataViewHolder fullDataViewHolder = (FullDataViewHolder)holder;
                // Course mode reads the item as a course, collection mode as a collection; any
                // other mode value binds nothing for this row.
                if(currentMode == MODE_COURSE) {
                    fullDataViewHolder.bindIWCourseItem(context, iwRecyclerItemList.get(position));
                } else if(currentMode == MODE_COLLECTION){
                    fullDataViewHolder.bindIWCollectionItem(context, iwRecyclerItemList.get(position));
                }
                break;
            case TYPE_LANGUAGE:
                OverviewLanguageViewHolder languageViewHolder = (OverviewLanguageViewHolder)holder;
                // Unlike the description row, every mode except MODE_COURSE takes the collection
                // binder here.
                if(currentMode == MODE_COURSE){
                    languageViewHolder.bindIWCourseItem(context, iwRecyclerItemList.get(position));
                } else {
                    languageViewHolder.bindIWCollectionItem(context, iwRecyclerItemList.get(position));
                }
                break;
            case TYPE_PARENT_CATEGORY:
                OverviewCategoryViewHolder overviewCategoryViewHolder = (OverviewCategoryViewHolder) holder;
                // Same split as the language row: MODE_COURSE binds course data and every other
                // mode binds collection data.
                if(currentMode == MODE_COURSE){
                    overviewCategoryViewHolder.bindIWCourseItem(context, iwRecyclerItemList.get(position));
                } else {
                    overviewCategoryViewHolder.bindIWCollectionItem(context, iwRecyclerItemList.get(position));
                }
                break;
            case TYPE_PARENT_COLLECTION:
                OverviewCollectionViewHolder overviewCollectionViewHolder = (OverviewCollectionViewHolder)holder;
                // Collection rows have a single binder, so the mode is not consulted.
                overviewCollectionViewHolder.bindIWItem(context, iwRecyclerItemList.get(position));
                break;
            case TYPE_CONTRIBUTOR:
                OverviewContributorViewHolder overviewContributorViewHolder = (OverviewContributorViewHolder)holder;
                overviewContributorViewHolder.bindIWItem(context, iwRecyclerItemList.get(position));
                break;
            case TYPE_SCROLL_COURSES_CONTENT:
                ScrollNextViewHolder scrollNextViewHolder = (ScrollNextViewHolder) holder;
                if(currentMode == MODE_COURSE){
                    scrollNextViewHolder.bindCourseOverview(iwRecyclerItemList.get(position));
                } else {
                    scrollNextViewHolder.bindCourseOverview(iwRecyclerItemList.get(position));
                }
                break;
            case TYPE_RATING_STATS:
                RatingStatsViewHolder ratingStatsViewHolder = (RatingStatsViewHolder)holder;
                // The rating stats holder receives the whole item rather than its unwrapped
                // payload.
                ratingStatsViewHolder.bindRatingStatProvider(context, iwRecyclerItemList.get(position));
                break;
            case TYPE_SELF_RATING:
                SelfRatingViewHolder selfRatingViewHolder = (SelfRatingViewHolder)holder;
                selfRatingViewHolder.bindIWItem(context, iwRecyclerItemList.get(position));
                break;
            case TYPE_STANDALONE_CARD_HEADER:
                CommonCardTitleViewHolder commonCardTitleViewHolder = (CommonCardTitleViewHolder)holder;
                // The header payload must be a CommonCardTitleOption; any other payload type fails
                // the cast with a ClassCastException when the row is bound.
                commonCardTitleViewHolder.bind(context, (CommonCardTitleOption) iwRecyclerItemList.get(position).getItem());
                break;
            case TYPE_REGULAR_RATING:
                RegularReviewViewHolder regularReviewViewHolder = (RegularReviewViewHolder)holder;
                // Regular review rows expect a Rating payload from getItem(), cast directly
                // without a type check.
                regularReviewViewHolder.bindRating(context, (Rating) iwRecyclerItemList.get(position).getItem());
                break;
            case TYPE_ACK:
                CommonAckViewHolder commonAckViewHolder = (CommonAckViewHolder)holder;
                // Acknowledgement rows expect a plain String payload, which is shown as the
                // acknowledgement text.
                commonAckViewHolder.setAcknowledgement((String) iwRecyclerItemList.get(position).getItem());
                break;
            case TYPE_SUMMARY_CARD:
                ProductOverviewSummaryViewHolder summaryViewHolder = (ProductOverviewSummaryViewHolder)holder;
                // The summary card holder receives the whole item and extracts what it needs
                // itself.
                summaryViewHolder.bindIWItem(context, iwRecyclerItemList.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so every list entry becomes exactly one row.
        return iwRecyclerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's enum type to a view type int; for example CARD_END gives TYPE_CARD_END,
        // which onCreateViewHolder inflates as layout_bottomcard_holder. Any enum value without a
        // case here falls through to TYPE_SPACE and renders as a blank spacer.
        switch (iwRecyclerItemList.get(position).getItemType()){
            case MORE_LOADING:
                return TYPE_LOADING;
            case FULL_DATA_VIEW:
                return TYPE_DESC;
            case OVERVIEW_CATEGORY:
                return TYPE_PARENT_CATEGORY;
            case OVERVIEW_COLLECTION:
                return TYPE_PARENT_COLLECTION;
            case OVERVIEW_LANGUAGE:
                return TYPE_LANGUAGE;
            case SCROLL_COURSES_CONTENT:
                return TYPE_SCROLL_COURSES_CONTENT;
            case RATING_STATS:
                return TYPE_RATING_STATS;
            case SELF_RATING:
                return TYPE_SELF_RATING;
            case STANDALONE_CARD_HEADER:
                return TYPE_STANDALONE_CARD_HEADER;
            case REGULAR_RATING:
                return TYPE_REGULAR_RATING;
            case ACK:
                return TYPE_ACK;
            case CARD_END:
                return TYPE_CARD_END;
            case PRODUCT_OVERVIEW_SUMMARY_CARD:
                return TYPE_SUMMARY_CARD;
        }
        return TYPE_SPACE;
    }
}
