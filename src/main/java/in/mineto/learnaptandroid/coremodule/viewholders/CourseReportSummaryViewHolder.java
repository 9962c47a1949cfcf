/*
 * Fills a progress-summary card for one course inside a RecyclerView. For each item kind it shows
 * a row with a "completed of total" count and a bar sized by completion. Callers use
 * bindCourseInReport or bindCourseInDashBoard, which store the host (a CourseReport or a
 * CourseHomeActivityFragment) and then run the shared bindCourse. bindCourse hides every row
 * through hideAll, shows a loading row until all course sections are loaded, and otherwise fills
 * each row through setItemProgress and wires taps. On the dashboard, rows and the footer open the
 * course report; in the report, rows scroll it to that kind. lastDivider is state that
 * setItemProgress writes and bindCourse reads.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivityFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseReport;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

import java.util.List;

public class CourseReportSummaryViewHolder extends RecyclerView.ViewHolder {
    TextView textView_footer;

    /**
     * Host set by bindCourseInDashBoard; when non-null the footer is shown and rows open the
     * report screen.
     */
    CourseHomeActivityFragment courseHomeActivityFragment=null;

    /**
     * Host set by bindCourseInReport; when non-null, rows scroll that report to the tapped item
     * kind.
     */
    CourseReport courseReport=null;

    CardView cardView_reportSummary;
    TextView textView_cardTitle,  textView_subtitle;

    /**
     * One row per item kind, plus linear_loading, shown while sections are still loading, and
     * linear_footer, which opens the full report on the dashboard.
     */
    LinearLayout linear_loading, linear_footer, linear_videos, linear_gallery, linear_links,linear_pictures
            , linear_questions, linear_quizzes, linear_reads,  linear_pdfs;

    View dividerFooter;

    TextView textView_progressVideo, textView_progressGallery, textView_progressLinks, textView_progressPicture
            , textView_progressQuestion, textView_progressQuizzes, textView_progressReads, textView_progressPDFs;
    /**
     * Bar views whose layout weight is set to the completion percentage in setItemProgress.
     */
    View view_progressVideo, view_progressGallery, view_progressLinks, view_progressPictures
            , view_progressQuestions, view_progressQuizzes, view_progressReads, view_progressPDFs;

    View view_dividerVideo, view_dividerGallery, view_dividerLinks, view_dividerPicture
            , view_dividerQuestions, view_dividerQuizzes, view_dividerReads, view_dividerPDF;

    /**
     * Divider of the most recent non-empty row filled by setItemProgress; once all rows are filled
     * it belongs to the last visible row in fill order.
     */
    View lastDivider=null;

    public CourseReportSummaryViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Looks up every child view once, so later binds only change visibility, text and listeners.
     */
    private void bindViews(View itemView){
        cardView_reportSummary=itemView.findViewById(R.id.card_report_summary);
        textView_cardTitle=itemView.findViewById(R.id.textView_card_title);
        textView_subtitle=itemView.findViewById(R.id.textView_card_subTitle);

        linear_loading=itemView.findViewById(R.id.linear_loading);
        linear_videos=itemView.findViewById(R.id.linear_videos);
        linear_gallery=itemView.findViewById(R.id.linear_gallery);
        linear_pictures=itemView.findViewById(R.id.linear_pictures);
        linear_quizzes=itemView.findViewById(R.id.linear_quizzes);
        linear_questions=itemView.findViewById(R.id.linear_questions);
        linear_reads =itemView.findViewById(R.id.linear_reads);
        linear_links=itemView.findViewById(R.id.linear_links);
        linear_pdfs=itemView.findViewById(R.id.linear_pdfs);

        textView_progressVideo=itemView.findViewById(R.id.textView_progress_video);
        textView_progressGallery=itemView.findViewById(R.id.textView_progress_gallery);
        textView_progressPicture=itemView.findViewById(R.id.textView_progress_picture);
        textView_progressQuizzes=itemView.findViewById(R.id.textView_progress_quizzes);
        textView_progressQuestion=itemView.findViewById(R.id.textView_progress_questions);
        textView_progressReads =itemView.findViewById(R.id.textView_progress_reads);
        textView_progressLinks=itemView.findViewById(R.id.textView_progress_links);
        textView_progressPDFs=itemView.findViewById(R.id.textView_progress_pdf);

        view_progressVideo=itemView.findViewById(R.id.view_progressVideo);
        view_progressGallery=itemView.findViewById(R.id.view_progressGallery);
        view_progressPictures =itemView.findViewById(R.id.view_progressPicture);
        view_progressQuizzes=itemView.findViewById(R.id.view_progressQuizzes);
        view_progressQuestions=itemView.findViewById(R.id.view_progressQuestions);
        view_progressReads =itemView.findViewById(R.id.view_progressReads);
        view_progressLinks=itemView.findViewById(R.id.view_progressLinks);
        view_progressPDFs=itemView.findViewById(R.id.view_progressPDF);

        view_dividerVideo=itemView.findViewById(R.id.view_dividerVideo);
        view_dividerGallery=itemView.findViewById(R.id.view_dividerGallery);
        view_dividerPicture=itemView.findViewById(R.id.view_dividerPicture);
        view_dividerQuizzes=itemView.findViewById(R.id.view_dividerQuizzes);
        view_dividerQuestions=itemView.findViewById(R.id.view_dividerQuestions);
        view_dividerReads =itemView.findViewById(R.id.view_dividerReads);
        view_dividerLinks=itemView.findViewById(R.id.view_dividerLinks);
        view_dividerPDF=itemView.findViewById(R.id.view_dividerPDF);

        linear_footer=itemView.findViewById(R.id.linear_footer_holder);
        textView_footer=itemView.findViewById(R.id.textView_footer);
        dividerFooter=itemView.findViewById(R.id.divider_footer);

    }

    /**
     * Shared bind path; the host field must be set before this runs, because the footer and tap
     * wiring read it.
     */
    private void bindCourse(Context context, Course course){
        textView_cardTitle.setText(course.getName());
        textView_cardTitle.setText("Progress summary");

        // Resetting first keeps rows from a previously bound course from staying visible when this
        // holder is reused.
        hideAll();

        // Until every section is loaded the item lists may be partial, so only the loading row is
        // shown and no counts or listeners are set.
        if (!course.areAllSectionsLoaded()){
            linear_loading.setVisibility(View.VISIBLE);
        } else {
            // Rows are filled in this fixed order, and each non-empty one overwrites lastDivider;
            // with only quizzes and reads present, it ends as the reads divider.
            setItemProgress(context, course.getItemQuizList(), linear_quizzes, textView_progressQuizzes, view_progressQuizzes, view_dividerQuizzes);
            setItemProgress(context,course.getItemQuestionList(), linear_questions, textView_progressQuestion, view_progressQuestions, view_dividerQuestions);
            setItemProgress(context,course.getItemReadsList(), linear_reads, textView_progressReads, view_progressReads, view_dividerReads);
            setItemProgress(context,course.getItemGalleryList(), linear_gallery, textView_progressGallery, view_progressGallery, view_dividerGallery);
            setItemProgress(context,course.getItemImageList(), linear_pictures, textView_progressPicture ,   view_progressPictures, view_dividerPicture);
            setItemProgress(context,course.getItemVideoList(), linear_videos, textView_progressVideo, view_progressVideo, view_dividerVideo);
            setItemProgress(context,course.getItemPDFList(), linear_pdfs, textView_progressPDFs, view_progressPDFs, view_dividerPDF);

            if (courseHomeActivityFragment!=null){
                linear_footer.setVisibility(View.VISIBLE);
            }

            // the divider below the last visible row is not needed
            if (lastDivider!=null){
                // This has to come after all setItemProgress calls, since each of them can
                // overwrite lastDivider.
                lastDivider.setVisibility(View.GONE);
            }

            if (courseHomeActivityFragment!=null){
                linear_footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null asks for the report without a specific item kind.
                        if (courseHomeActivityFragment!=null){courseHomeActivityFragment.openCourseReport(null);}

                    }
                });
            } else {
                // Outside the dashboard there is no footer, so its divider is removed as well.
                dividerFooter.setVisibility(View.GONE);
            }

            if (courseHomeActivityFragment!=null){
                // The same type strings are passed to setListenerForReport below, so a kind maps
                // to one key in both hosts.
                setListenerForDashBoard(linear_videos, "video");
                setListenerForDashBoard(linear_reads, "text");
                setListenerForDashBoard(linear_pictures, "image");
                setListenerForDashBoard(linear_gallery, "image_gallery");
                setListenerForDashBoard(linear_questions, "question");
                setListenerForDashBoard(linear_quizzes, "quiz");
                setListenerForDashBoard(linear_pdfs, "pdf");
            }

            if (courseReport!=null){
                setListenerForReport(linear_videos, "video");
                setListenerForReport(linear_reads, "text");
                setListenerForReport(linear_pictures, "image");
                setListenerForReport(linear_gallery, "image_gallery");
                setListenerForReport(linear_questions, "question");
                setListenerForReport(linear_quizzes, "quiz");
                setListenerForReport(linear_pdfs, "pdf");
            }
        }
    }

    /**
     * The listener reads courseHomeActivityFragment at tap time, so it is attached only when that
     * field is non-null.
     */
    private void setListenerForDashBoard(LinearLayout linearLayout, final String type){
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseHomeActivityFragment.openCourseReport(type);
            }
        });
    }

    /**
     * The listener reads courseReport at tap time, so bindCourse attaches it only when that field
     * is non-null.
     */
    private void setListenerForReport(LinearLayout linearLayout, final String type){
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseReport.scrollToType(type);
            }
        });
    }

    /**
     * Report entry point: stores the report host, then runs the shared bind.
     */
    public void bindCourseInReport(Context context, CourseReport courseReport, Course course) {
        this.courseReport =courseReport;
        bindCourse(context, course);
    }

    public void bindCourseInDashBoard(Context context, CourseHomeActivityFragment courseHomeActivityFragment, Course course) {
        this.courseHomeActivityFragment=courseHomeActivityFragment;
        bindCourse(context, course);
    }

    /**
     * Shows the row with a count text and a weighted bar when the list has items, and hides the
     * row and its divider for a null or empty list; a null divider is skipped.
     */
    private void setItemProgress(Context context, List<Item> itemList, LinearLayout linearItem, TextView textView, View view, View divider){
        if (isListEmpty(itemList)){
            linearItem.setVisibility(View.GONE);
            if (divider!=null){divider.setVisibility(View.GONE);}
        } else {
            linearItem.setVisibility(View.VISIBLE);
            if (divider!=null){divider.setVisibility(View.VISIBLE);}
            int itemCount=getCompletedCount(itemList);
            // Text reads like "3 of 4".
            textView.setText(""+itemCount+" of "+itemList.size());

            // completion percentage is used as the bar's layout weight
            float viewPercent=((float) itemCount / (float) itemList.size())*100;
            // Width 0 with a weight lets the parent split space by weight; 3 of 4 completed gives
            // 75.0, truncated to weight 75, and 1 of 3 gives 33.33, truncated to 33.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (int)viewPercent));

            // Only non-empty rows reach here, so lastDivider always points at a shown row's
            // divider.
            lastDivider=divider;
        }
    }

    /**
     * Counts items whose isCompleted returns true; an empty list gives 0.
     */
    private int getCompletedCount(List<Item> itemList){
        int viewCount=0;
        for (Item item:itemList){
            if (item.isCompleted()){
                viewCount++;
            }
        }
        return viewCount;
    }

    /**
     * Null counts as empty, so a course without a given kind hides that row.
     */
    private boolean isListEmpty(List<Item> list){
        return list==null || list.size()==0;
    }

    /**
     * Hides the loading row, footer, subtitle, every item row and every divider; bars and count
     * texts keep their old values, because their rows are hidden until refilled.
     */
    private void hideAll(){

        linear_loading.setVisibility(View.GONE);
        linear_footer.setVisibility(View.GONE);

        textView_subtitle.setVisibility(View.GONE);

        linear_videos.setVisibility(View.GONE);
        linear_gallery.setVisibility(View.GONE);
        linear_links.setVisibility(View.GONE);
        linear_pictures.setVisibility(View.GONE);
        linear_questions.setVisibility(View.GONE);
        linear_quizzes.setVisibility(View.GONE);
        linear_reads.setVisibility(View.GONE);
        linear_pdfs.setVisibility(View.GONE);

        view_dividerVideo.setVisibility(View.GONE);
        view_dividerGallery.setVisibility(View.GONE);
        view_dividerLinks.setVisibility(View.GONE);
        view_dividerPicture.setVisibility(View.GONE);
        view_dividerQuestions.setVisibility(View.GONE);
        view_dividerQuizzes.setVisibility(View.GONE);
        view_dividerReads.setVisibility(View.GONE);
        view_dividerPDF.setVisibility(View.GONE);
    }
}
