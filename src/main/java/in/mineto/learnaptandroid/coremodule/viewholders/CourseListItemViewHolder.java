/*
 * Renders one course as a list row: a card background chosen by the row's place in a group, the
 * title and short description, a completion mark, and a progress bar sized by layout weights.
 * attachIwItem does all of this and ends by wiring the tap. The tap registers the course with
 * ActiveCourseManager and opens CourseHomeActivity with the returned index. The text views are
 * read through getters, so replacing them with the setters changes which views later binds write
 * to.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class CourseListItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout linear_tileHolder;
    TextView textViewCourseTitle;
    TextView textViewCourseSubtitle;
    View divider;
    ImageView imageViewStatus;

    LinearLayout linearProgressHolder;
    View viewProgress;

    public static String getTAG() {
        return TAG;
    }

    private static final String TAG = "CourseListItemHolder";
    /**
     * Course from the last attachIwItem call.
     */
    Course course;


    public CourseListItemViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }


    private void bindViews(View itemView) {
        linear_tileHolder = itemView.findViewById(R.id.linear_course_tile);
        textViewCourseTitle = itemView.findViewById(R.id.textView_course_title);
        textViewCourseSubtitle = itemView.findViewById(R.id.textView_course_sub);
        divider = itemView.findViewById(R.id.divider);
        imageViewStatus = itemView.findViewById(R.id.imageStatus);
        viewProgress = itemView.findViewById(R.id.view_progress);
        linearProgressHolder = itemView.findViewById(R.id.linear_progressHolder);
    }


    public void attachIwItem(final Context context, IWRecyclerItem item) {
        course = (Course) item.getItem();


        // Options decide the card shape. Null options or a false first entry give a middle card
        // with a divider; a true first entry gives a bottom card without one, closing the group.
        if (item.getOptions() == null) {
            linear_tileHolder.setBackgroundResource(R.drawable.iw_full_middle_card);
            divider.setVisibility(View.VISIBLE);
        } else {
            // If the first option is missing, null or not a Boolean, the stack trace is printed
            // and the background and divider keep their previous state.
            try {
                if (!(boolean) item.getOptions().get(0)) {
                    linear_tileHolder.setBackgroundResource(R.drawable.iw_full_middle_card);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    linear_tileHolder.setBackgroundResource(R.drawable.iw_full_bottom_card);
                    divider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gettextViewCourseTitle().setText(course.getName());
        gettextViewCourseSubtitle().setText(course.getShortDescription());

        // Only completed courses show the blue check. Started and unstarted courses both hide it
        // with INVISIBLE, which keeps its space so the text does not shift.
        if (course.isCompleted()) {

            imageViewStatus.setVisibility(View.VISIBLE);
            imageViewStatus.setImageResource(R.drawable.ic_check);
            imageViewStatus.setColorFilter(context.getResources().getColor(R.color.google_blue_900));


        } else if (course.isStarted()) {

            imageViewStatus.setVisibility(View.INVISIBLE);


        } else {
            imageViewStatus.setVisibility(View.INVISIBLE);

        }
        // The progress bar is sized by weights: the weight sum is the live item count and the
        // bar's weight is the completed count. For example, 4 of 10 fills 40% of the width; the
        // width of 0 lets the weight decide.
        linearProgressHolder.setWeightSum(course.getLiveItemsCount());
        LinearLayout.LayoutParams progressLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, course.getCompletedItemsCount());
        viewProgress.setLayoutParams(progressLayoutParam);
        addClickListenerToSquareTile(context, course);
    }

    public void addClickListenerToSquareTile(final Context context, final Course course_) {
        linear_tileHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseHomeActivity.class);
                // Each tap adds the course to ActiveCourseManager again, and only the returned
                // index travels in the intent.
                int activeIndex = ActiveCourseManager.addNewActiveCourse(course_);
                intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeIndex);
                // NEW_TASK lets the start succeed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // start your next activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    context.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    public TextView gettextViewCourseSubtitle() {
        return textViewCourseSubtitle;
    }

    public void settextViewCourseSubtitle(TextView textViewCourseSubtitle) {
        this.textViewCourseSubtitle = textViewCourseSubtitle;
    }

    public TextView gettextViewCourseTitle() {
        return textViewCourseTitle;
    }

    public void settextViewCourseTitle(TextView textViewCourseTitle) {
        this.textViewCourseTitle = textViewCourseTitle;
    }
}
