/*
 * Shows a course report as a list of rows: a summary card, header rows, normal item rows and
 * spacers, all taken from a shared list of IWRecyclerItem. getItemViewType maps each row's item
 * type to one of four codes, and onCreateViewHolder inflates the matching report layout.
 * onBindViewHolder derives the code again and binds the row with the context and the CourseReport
 * screen. Item types outside the three report kinds become space rows.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseReport;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseReportSummaryViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ReportHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ReportNormalItemViewHolder;

import java.util.List;

public class CourseReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Handed to the summary and normal item holders when they bind; those rows need it non-null.
     */
    CourseReport courseReport = null;

    /**
     * The caller's list, kept by reference and read live.
     */
    List<IWRecyclerItem> recyclerItems;

    /**
     * These codes must stay distinct for RecyclerView's per-type holder recycling.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_COURSE_REPORT_SUMMARY = 1;
    final int TYPE_NORMAL_ITEM = 2;
    final int TYPE_HEADER = 3;

    private LayoutInflater inflater;

    public CourseReportAdapter(Context context, CourseReport courseReport, List<IWRecyclerItem> recyclerItems){
        mContext = context;
        this.courseReport = courseReport;
        this.recyclerItems = recyclerItems;
        // One inflater, built here and reused for every onCreateViewHolder call.
        inflater = LayoutInflater.from(context); // create a inflater
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType){

            case TYPE_SPACE:
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);

                holder = new CommonSpaceViewHolder(view);
                break;

            case TYPE_COURSE_REPORT_SUMMARY:
                // The same summary layout and holder type as on the dashboard, bound here through
                // the report-specific method.
                view = inflater.inflate(R.layout.layout_course_report_summary, parent, false);
                holder = new CourseReportSummaryViewHolder(view);
                break;

            case TYPE_NORMAL_ITEM:
                view = inflater.inflate(R.layout.layout_report_normal_item, parent, false);
                holder = new ReportNormalItemViewHolder(view);
                break;

            case TYPE_HEADER:
                view = inflater.inflate(R.layout.layout_report_header_item, parent, false);
                holder = new ReportHeaderViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the type from the list again, so the list must not change at this position without
        // notifying the adapter, or a cast can throw ClassCastException. Space rows have no case
        // and are left as inflated.
        int viewType = getItemViewType(position);

        switch (viewType){

            case TYPE_COURSE_REPORT_SUMMARY:

                final CourseReportSummaryViewHolder courseReportSummaryViewHolder = (CourseReportSummaryViewHolder) holder;
                // A COURSE_REPORT_SUMMARY row must carry a Course payload.
                Course course = (Course) recyclerItems.get(position).getItem();
                courseReportSummaryViewHolder.bindCourseInReport(mContext, courseReport,course);

                break;

            case TYPE_NORMAL_ITEM:

                final ReportNormalItemViewHolder reportNormalItemViewHolder = (ReportNormalItemViewHolder) holder;
                // Normal item rows get the whole row item plus the report screen, not just a cast
                // payload.
                reportNormalItemViewHolder.attachIWItem(mContext,courseReport,recyclerItems.get(position));

                break;

            case TYPE_HEADER:

                final ReportHeaderViewHolder reportHeaderViewHolder = (ReportHeaderViewHolder) holder;
                // Header rows need only the context and the row item.
                reportHeaderViewHolder.attachIWItem(mContext,recyclerItems.get(position));

                break;
        }

    }


    @Override
    public int getItemViewType(int position) {

        switch (recyclerItems.get(position).getItemType()){

            case COURSE_REPORT_SUMMARY:
                return TYPE_COURSE_REPORT_SUMMARY;

            case COURSE_REPORT_HEADER:
                return TYPE_HEADER;

            case COURSE_REPORT_NORMAL_ITEM:
                return TYPE_NORMAL_ITEM;

            // Any other item type becomes a blank space row.
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Returns the list the adapter reads, so edits made to it show once a notify call follows.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }
}
