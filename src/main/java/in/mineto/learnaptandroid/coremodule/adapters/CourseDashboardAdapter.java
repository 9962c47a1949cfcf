/*
 * Maps a shared list of IWRecyclerItem rows on the course dashboard to row views. getItemViewType
 * turns each row's item type into an int code, and onCreateViewHolder inflates the layout and view
 * holder for that code. onBindViewHolder works out the code again for the position, casts the
 * row's payload and hands it to the holder. The list is held by reference, so its owner edits the
 * same list that getRecyclerItems returns and then notifies the adapter. Codes with no layout of
 * their own fall back to a blank space row.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.DashboardFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CollectionStatusViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseOverviewViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseReportSummaryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseStatsViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexNormalItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexSectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;

import java.util.List;

public class CourseDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context handed to the holders that bind with it: collection status, report summary, self
     * rating and course tile rows.
     */
    Context mContext;
    /**
     * Used only by the report summary row, which binds against this fragment's
     * getCourseHomeFragment(), so it must be non-null whenever such a row is in the list.
     */
    DashboardFragment dashboardFragment;

    /**
     * Row data, kept as the caller's own list reference; getItemCount and every lookup by position
     * read it live.
     */
    List<IWRecyclerItem> recyclerItems;
    /**
     * View type codes. Each must be distinct, because RecyclerView pools recycled holders by this
     * int and would hand one layout's holder to another kind of row if two codes matched; 9 is
     * taken by TYPE_LEARNER_LIST below.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_SECTION =1;
    final int TYPE_ITEM=2;
    final int TYPE_HEADER=3;
    final int TYPE_LOADING=4;
    final int TYPE_OVERVIEW =5;
    final int TYPE_TAGS=6;
    final int TYPE_COURSE =7;
    final int TYPE_TOP_LEARNER =8;
    final int TYPE_COURSE_STATS =10;
    final int TYPE_COURSE_REPORT_SUMMARY =11;
    final int TYPE_SELF_RATING=12;
    final int TYPE_COLLECTION_STATUS =13;


    /**
     * Unlike the instance codes above, this one is static. It fills slot 9 and has no case in
     * onCreateViewHolder, so its rows get the space layout.
     */
    private static final int TYPE_LEARNER_LIST = 9;

    private LayoutInflater inflater;

    /**
     * Builds the inflater once from the given context, so each onCreateViewHolder call reuses it.
     */
    public CourseDashboardAdapter(Context context, DashboardFragment courseHomeFragment, List<IWRecyclerItem> recyclerItems){
        mContext = context;
        this.dashboardFragment = courseHomeFragment;
        this.recyclerItems = recyclerItems;
        inflater = LayoutInflater.from(context); // create a inflater
    }
    /**
     * Returns a non-null holder for every code, because any code not matched drops to the default
     * branch shared with TYPE_SPACE; TYPE_TAGS (6), TYPE_TOP_LEARNER (8) and TYPE_LEARNER_LIST (9)
     * all get the space layout this way.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType){

            case TYPE_SPACE:
            default:
                // Inflating with attachToRoot false applies the parent's layout params but leaves
                // adding the view to RecyclerView.
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);

                holder = new CommonSpaceViewHolder(view);
                break;
            case TYPE_SECTION:

                view = inflater.inflate(R.layout.layout_index_section_item, parent,
                        false);
                holder = new IndexSectionViewHolder(view);
                break;

            case TYPE_COURSE_STATS:

                view = inflater.inflate(R.layout.layout_course_stats, parent, false);
                holder = new CourseStatsViewHolder(view);
                break;

            case TYPE_ITEM:

                view = inflater.inflate(R.layout.layout_index_normal_item, parent,
                        false);
                holder = new IndexNormalItemViewHolder(view);
                break;

            case TYPE_HEADER:
                view = inflater.inflate(R.layout.layout_full_span_header, parent,
                        false);
                holder = new CommonHeaderViewHolder(view);
                break;

            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_common_loading_symbol, parent,
                        false);
                holder = new CommonLoadingViewHolder(view);
                break;

            case TYPE_OVERVIEW:
                view = inflater.inflate(R.layout.layout_course_overview, parent,
                        false);
                holder = new CourseOverviewViewHolder(view);
                break;
            case TYPE_COURSE_REPORT_SUMMARY:
                view = inflater.inflate(R.layout.layout_course_report_summary, parent,
                        false);
                holder = new CourseReportSummaryViewHolder(view);
                break;

            case TYPE_SELF_RATING:
                view = inflater.inflate(R.layout.layout_self_rate, parent,
                        false);
                holder = new SelfRatingViewHolder(view);
                break;

            case TYPE_COLLECTION_STATUS:
                view = inflater.inflate(R.layout.layout_collection_status, parent,
                        false);
                // The collection status holder is built with null as its second argument; its data
                // arrives later through bindCollectionIndex.
                holder = new CollectionStatusViewHolder(view,null);
                break;

            case TYPE_COURSE:
                view = inflater.inflate(R.layout.layout_recycler_course_tile, parent, false);

                holder = new CourseTileViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the type from the list again rather than from the holder, so the row at position
        // must still be the kind the holder was made for; if the list changes without a notify
        // call, a cast below can throw ClassCastException. Codes with no case here keep their
        // layout as inflated.
        int viewType = getItemViewType(position);

        switch (viewType){

            case TYPE_OVERVIEW:

                final CourseOverviewViewHolder courseOverviewHolder = (CourseOverviewViewHolder) holder;
                // The payload of a COURSE_COUNTS row must be a Course, or this cast throws
                // ClassCastException.
                Course dashboardCourse = (Course) recyclerItems.get(position).getItem();
                courseOverviewHolder.bindCourse(dashboardCourse);
                break;

            case TYPE_COURSE_STATS:

                final CourseStatsViewHolder courseStatsViewHolder = (CourseStatsViewHolder) holder;
                courseStatsViewHolder.bindCourse((Course) recyclerItems.get(position).getItem());
                break;

            case TYPE_COLLECTION_STATUS:

                final CollectionStatusViewHolder collectionStatusViewHolder = (CollectionStatusViewHolder) holder;
                // A COLLECTION_STATUS_CARD row carries an Integer payload, passed along with the
                // context.
                collectionStatusViewHolder.bindCollectionIndex(mContext, (Integer) recyclerItems.get(position).getItem());

                break;

            case TYPE_COURSE_REPORT_SUMMARY:

                final CourseReportSummaryViewHolder courseReportSummaryViewHolder = (CourseReportSummaryViewHolder) holder;
                Course course = (Course) recyclerItems.get(position).getItem();
               // Reaches the course home fragment through the dashboard fragment, so this row
               // depends on dashboardFragment being set.
               courseReportSummaryViewHolder.bindCourseInDashBoard(mContext, dashboardFragment.getCourseHomeFragment(), course);

                break;

            case TYPE_SELF_RATING:

                final SelfRatingViewHolder selfRatingViewHolder = (SelfRatingViewHolder) holder;
                // The self rating holder receives the whole row item rather than only its payload.
                selfRatingViewHolder.bindIWItem(mContext,recyclerItems.get(position));

                break;

            case TYPE_COURSE:

                final CourseTileViewHolder tiledViewHolder = (CourseTileViewHolder) holder;
                Course tiledCourse = (Course) recyclerItems.get(position).getItem();
                tiledViewHolder.attachCourse(mContext,tiledCourse);

                break;

            case TYPE_HEADER:
                final  CommonHeaderViewHolder headerViewHolder = (CommonHeaderViewHolder) holder;
                // Header rows carry their title text as a String payload.
                String header = (String) recyclerItems.get(position).getItem();
                headerViewHolder.setHeader(header);

                break;
        }

    }




    @Override
    public int getItemViewType(int position) {

        switch (recyclerItems.get(position).getItemType()){

            case COURSE_COUNTS:
                return TYPE_OVERVIEW;

            case COURSE_STATS:
                return TYPE_COURSE_STATS;

            case SELF_RATING:
                return  TYPE_SELF_RATING;


            case COURSE_TAGS:
                return TYPE_TAGS;

            case RELATED_COURSE:
                return TYPE_COURSE;

            case TOP_LEARNERS:
                return TYPE_TOP_LEARNER;

            case LEARNER_LIST:
                return TYPE_LEARNER_LIST;

            case INDEX_NORMAL_ITEM:
                return TYPE_ITEM;

            case INDEX_SECTION:
                return TYPE_SECTION;

            case FULL_SPAN_HEADER:
                return TYPE_HEADER;

            case MORE_LOADING:
                return TYPE_LOADING;

            case COLLECTION_STATUS_CARD:
                return TYPE_COLLECTION_STATUS;

            case COURSE_REPORT_SUMMARY:
                return  TYPE_COURSE_REPORT_SUMMARY;

            // Unlisted item types map to 0, which onCreateViewHolder turns into a blank spacer and
            // onBindViewHolder leaves unbound.
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * once a notify call follows.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }
}
