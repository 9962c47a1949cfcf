/*
 * Shows the course-finish link row for a course, either in the content index or in the course
 * player's drawer. Each public bind method first installs the click action for its host fragment
 * and then calls bindCourse. bindCourse decides from the course whether the row is hidden and, if
 * shown, whether it reads as a finish prompt or as a completion notice.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.ContentIndexFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class FinishCourseLinkViewHolder extends RecyclerView.ViewHolder {

    LinearLayout linearHolder;
    ImageView imageViewIndicator;
    TextView textViewCompletionStatus;

    public FinishCourseLinkViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        linearHolder = itemView.findViewById(R.id.linearHolder);
        imageViewIndicator = itemView.findViewById(R.id.imageView_indicator);
        textViewCompletionStatus  =itemView.findViewById(R.id.textViewCompletionStatus);
    }
    /**
     * A null course leaves every view as the previous bind left it. Without access the row is
     * GONE. With access, a completed course shows the indicator with the mark colour as background
     * and primary text colour, while an unfinished one hides the indicator and uses mark-coloured
     * text on the home background.
     */
    private void bindCourse(Context context, Course course)
    {
        if (course != null) {
            if (!course.isHasAccess()) {
                linearHolder.setVisibility(View.GONE);

            } else {
                linearHolder.setVisibility(View.VISIBLE);
                if (course.isCompleted()) {
                    textViewCompletionStatus.setText("Course completed");
                    imageViewIndicator.setVisibility(View.VISIBLE);
                    linearHolder.setBackgroundColor(context.getResources().getColor(R.color.mark));
                    textViewCompletionStatus.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));

                } else {
                    textViewCompletionStatus.setText("Finish Course");
                    imageViewIndicator.setVisibility(View.GONE);
                    linearHolder.setBackgroundColor(context.getResources().getColor(R.color.home_screen_bg));
                    textViewCompletionStatus.setTextColor(context.getResources().getColor(R.color.mark));

                }
            }
        }
    }

    /**
     * The payload must be a Course. The click handler is set before bindCourse, so even a hidden
     * row keeps the content index action attached.
     */
    public void bindCourseInIndex(Context context, ContentIndexFragment contentIndexFragment, IWRecyclerItem recyclerItem) {
        Course course = (Course) recyclerItem.getItem();
        linearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentIndexFragment.onCourseFinishLinkClicked();
            }
        });
        bindCourse(context, course);
    }


    /**
     * Same as bindCourseInIndex, except that a tap scrolls the player to its course finish screen.
     */
    public void bindDrawerItem(Context context, CoursePlayerFragment coursePlayerFragment, IWRecyclerItem item) {

        Course course = (Course) item.getItem();
        linearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coursePlayerFragment.scrollToCourseFinishScreen();
            }
        });
        bindCourse(context, course);
    }
}
