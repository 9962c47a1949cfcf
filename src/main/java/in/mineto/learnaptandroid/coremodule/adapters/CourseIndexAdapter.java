/*
 * Turns a shared list of IWRecyclerItem rows for a course content index into views. Each row's
 * item type becomes an int code in getItemViewType, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder derives the code again, casts the row's payload and binds
 * it. Section, item and finish-link holders also receive contentIndexFragment, so they can act on
 * that screen. The list is shared by reference, so its owner changes it and then notifies the
 * adapter.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.ContentIndexFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseOverviewViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.FinishCourseLinkViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexNormalItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.IndexSectionViewHolder;

import java.util.List;

public class CourseIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Passed into section, normal item and finish-link holders when they bind; it must be set for
     * those rows to bind.
     */
    ContentIndexFragment contentIndexFragment;

    /**
     * The caller's list itself, read live by position and by getItemCount.
     */
    List<IWRecyclerItem> recyclerItems;

    /**
     * Codes must stay distinct because RecyclerView recycles holders by this int. 9 marks the
     * finish-link row here, so it does not match a code of the same number in other adapters.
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

    final int TYPE_COURSE_FINISH = 9;

    private LayoutInflater inflater;

    /**
     * Creates the inflater once from the context for reuse in onCreateViewHolder.
     */
    public CourseIndexAdapter(Context context,ContentIndexFragment contentIndexFragment, List<IWRecyclerItem> recyclerItems){
        mContext = context;
        this.contentIndexFragment = contentIndexFragment;
        this.recyclerItems = recyclerItems;
        inflater = LayoutInflater.from(context); // create a inflater
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType){

            case TYPE_SPACE:
            // Tag and top-learner rows have no layout of their own in this index; they share the
            // blank space layout with TYPE_SPACE.
            case TYPE_TAGS:
            case TYPE_TOP_LEARNER:
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);

                holder = new CommonSpaceViewHolder(view);
                break;
            case TYPE_SECTION:

                view = inflater.inflate(R.layout.layout_index_section_item, parent,
                        false);
                holder = new IndexSectionViewHolder(view);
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

            case TYPE_COURSE_FINISH:
                // attachToRoot false keeps the inflated view out of parent, since RecyclerView
                // adds it itself.
                view = inflater.inflate(R.layout.layout_course_finish_link, parent,
                        false);
                holder = new FinishCourseLinkViewHolder(view);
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
        // Works out the type again from the list rather than the holder, so the list must not
        // change at this position without a notify call, or a cast below can throw
        // ClassCastException. Space, tag, top-learner and loading rows have no case and keep their
        // inflated layout.
        int viewType = getItemViewType(position);

        switch (viewType){

            case TYPE_SECTION:

                final IndexSectionViewHolder indexSectionViewHolder = (IndexSectionViewHolder) holder;
                // An INDEX_SECTION row must carry a Section payload.
                Section section = (Section) recyclerItems.get(position).getItem();
                indexSectionViewHolder.attachSection(mContext,section,contentIndexFragment);

                break;

            case TYPE_ITEM:


                final IndexNormalItemViewHolder indexNormalItemViewHolder = (IndexNormalItemViewHolder) holder;
                // The normal item holder gets the whole row item, not just its payload, along with
                // the fragment.
                indexNormalItemViewHolder.attachIWItem(mContext,contentIndexFragment,recyclerItems.get(position));

                break;

            case TYPE_OVERVIEW:

                final CourseOverviewViewHolder courseOverviewHolder = (CourseOverviewViewHolder) holder;
                // A COURSE_COUNTS row carries the Course to show as the overview.
                Course dashboardCourse = (Course) recyclerItems.get(position).getItem();
                courseOverviewHolder.bindCourse(dashboardCourse);

                break;

            case TYPE_COURSE_FINISH:

                final FinishCourseLinkViewHolder finishCourseLinkViewHolder = (FinishCourseLinkViewHolder) holder;
                // The finish-link holder is bound through its index variant, with the fragment and
                // the whole row item.
                finishCourseLinkViewHolder.bindCourseInIndex(mContext,contentIndexFragment,recyclerItems.get(position));

                break;

            case TYPE_COURSE:

                final CourseTileViewHolder tiledViewHolder = (CourseTileViewHolder) holder;
                Course tiledCourse = (Course) recyclerItems.get(position).getItem();
                tiledViewHolder.attachCourse(mContext,tiledCourse);

                break;

            case TYPE_HEADER:
                final  CommonHeaderViewHolder headerViewHolder = (CommonHeaderViewHolder) holder;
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

            case COURSE_FINISH_LINK:
                return TYPE_COURSE_FINISH;

            case COURSE_TAGS:
                return TYPE_TAGS;

            case RELATED_COURSE:
                return TYPE_COURSE;

            case TOP_LEARNERS:
                return TYPE_TOP_LEARNER;


            case INDEX_NORMAL_ITEM:
                return TYPE_ITEM;

            case INDEX_SECTION:
                return TYPE_SECTION;

            case FULL_SPAN_HEADER:
                return TYPE_HEADER;

            case MORE_LOADING:
                return TYPE_LOADING;

            // Any item type not listed becomes a space row.
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Hands back the same list the adapter reads, so the caller can edit it in place and then
     * notify.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }
}
