/*
 * Builds the rows of a collection dashboard from a list of IWRecyclerItem entries. getItemViewType
 * turns each item type into an integer code, and any type it does not list becomes a space row.
 * onCreateViewHolder inflates a holder per code, and several codes share the plain space layout.
 * onBindViewHolder fills header, collection status, self-rating, overview and course rows from the
 * item's payload. The collection home activity passed in is handed only to the status card holder,
 * and getRecyclerItems exposes the same list the adapter reads from.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CollectionStatusViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseOverviewViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexNormalItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexSectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;

import java.util.List;

public class CollectionDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each code is a final int with a constant initializer, so it counts as a constant expression
     * and can be a case label in the switches below.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_SECTION = 1;
    final int TYPE_ITEM = 2;
    final int TYPE_HEADER = 3;
    final int TYPE_LOADING = 4;
    final int TYPE_OVERVIEW = 5;
    final int TYPE_TAGS = 6;
    final int TYPE_COURSE = 7;
    final int TYPE_TOP_LEARNER = 8;
    /**
     * Unlike the others this code is static, but it is still a compile-time constant usable in the
     * switch.
     */
    private final static int TYPE_LEARNER_LIST = 9;
    final int TYPE_COURSE_STATS = 10;
    final int TYPE_COURSE_REPORT_SUMMARY = 11;
    final int TYPE_SELF_RATING = 12;
    final int TYPE_COLLECTION_STATUS = 13;
    private LayoutInflater inflater;
    Context mContext;
    List<IWRecyclerItem> recyclerItems;
    CollectionHomeActivity collectionHomeActivity;

    /**
     * The list passed as settingsList is stored by reference as recyclerItems, so later edits by
     * the caller show up once the adapter is notified.
     */
    public CollectionDashboardAdapter(Context context, List<IWRecyclerItem> settingsList,CollectionHomeActivity collectionHomeActivity) {
        this.collectionHomeActivity = collectionHomeActivity;
        mContext = context;
        recyclerItems = settingsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case TYPE_COLLECTION_STATUS:
                View collectionStatusView = inflater.inflate(R.layout.layout_collection_status, parent, false);
                // The status card is the only holder given the activity; its constructor receives
                // it directly.
                viewHolder = new CollectionStatusViewHolder(collectionStatusView,collectionHomeActivity);
                break;

            case TYPE_SELF_RATING:
                View selfRatingView = inflater.inflate(R.layout.layout_self_rate, parent, false);
                viewHolder = new SelfRatingViewHolder(selfRatingView);
                break;

            // Tags, top learner, learner list and space codes all fall through to the same space
            // layout, so these rows look identical.
            case TYPE_TAGS:
            case TYPE_TOP_LEARNER:
            case TYPE_LEARNER_LIST:
            case TYPE_SPACE:
                viewHolder = new CommonSpaceViewHolder(inflater.inflate(R.layout.learnapt_recycler_space, parent, false));
                break;

            case TYPE_SECTION:
                // Section and normal index rows are never bound in onBindViewHolder, so they show
                // their inflated layouts unchanged.
                viewHolder = new IndexSectionViewHolder(inflater.inflate(R.layout.layout_index_section_item, parent, false));
                break;

            case TYPE_ITEM:
                viewHolder = new IndexNormalItemViewHolder(inflater.inflate(R.layout.layout_index_normal_item, parent, false));
                break;

            case TYPE_HEADER:
                viewHolder = new CommonHeaderViewHolder(inflater.inflate(R.layout.layout_full_span_header, parent, false));
                break;

            case TYPE_LOADING:
                viewHolder = new CommonLoadingViewHolder(inflater.inflate(R.layout.item_common_loading_symbol, parent, false));
                break;

            case TYPE_OVERVIEW:
                View overview = inflater.inflate(R.layout.layout_course_overview, parent, false);
                viewHolder = new CourseOverviewViewHolder(overview);
                break;

            case TYPE_COURSE:
                View course = inflater.inflate(R.layout.layout_recycler_course_tile, parent, false);
                viewHolder = new CourseTileViewHolder(course);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                CommonHeaderViewHolder commonHeaderViewHolder = (CommonHeaderViewHolder) holder;
                // Header items must hold a String payload, or the cast throws ClassCastException.
                commonHeaderViewHolder.setHeader((String) recyclerItems.get(position).getItem());
                break;

            case TYPE_COLLECTION_STATUS:
                CollectionStatusViewHolder collectionStatusViewHolder = (CollectionStatusViewHolder) holder;
                // The status payload is cast to int. An Integer payload is unboxed, a null payload
                // throws NullPointerException, and any other type throws ClassCastException.
                collectionStatusViewHolder.bindCollectionIndex(mContext,(int)recyclerItems.get(position).getItem());
                break;

            case TYPE_SELF_RATING:
                SelfRatingViewHolder selfRatingViewHolder = (SelfRatingViewHolder) holder;
                // Self-rating holders get the whole item rather than just its payload.
                selfRatingViewHolder.bindIWItem(mContext,recyclerItems.get(position));
                break;

            case TYPE_OVERVIEW:
                CourseOverviewViewHolder courseOverviewViewHolder = (CourseOverviewViewHolder) holder;
                // COURSE_COUNTS items must carry a Course, because that is what the overview
                // holder binds.
                courseOverviewViewHolder.bindCourse((Course) recyclerItems.get(position).getItem());
                break;

            case TYPE_COURSE:
                CourseTileViewHolder courseTileViewHolder = (CourseTileViewHolder) holder;
                // Course tile rows expect a Course payload as well.
                courseTileViewHolder.attachCourse(mContext, (Course) recyclerItems.get(position).getItem());
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        IWRecyclerItem iwRecyclerItem = recyclerItems.get(position);
        // There is no default branch. An item type with no case here leaves the switch and becomes
        // TYPE_SPACE below; for example, an INDEX_SECTION item gives TYPE_SECTION, while an
        // unlisted type gives 0.
        switch (iwRecyclerItem.getItemType()) {
            case INDEX_SECTION:
                return TYPE_SECTION;

            case INDEX_NORMAL_ITEM:
                return TYPE_ITEM;

            case FULL_SPAN_HEADER:
                return TYPE_HEADER;

            case MORE_LOADING:
                return TYPE_LOADING;

            case COURSE_COUNTS:
                return TYPE_OVERVIEW;

            case COURSE_TAGS:
                return TYPE_TAGS;

            case TOP_LEARNERS:
                return TYPE_TOP_LEARNER;

            case LEARNER_LIST:
                return TYPE_LEARNER_LIST;

            case SELF_RATING:
                return TYPE_SELF_RATING;

            case COLLECTION_STATUS_CARD:
                return TYPE_COLLECTION_STATUS;
        }
        return TYPE_SPACE;
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Returns the live list reference, so edits made through it change what the adapter shows once
     * it is notified.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }
}
