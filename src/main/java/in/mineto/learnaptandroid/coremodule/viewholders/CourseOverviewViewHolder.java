/*
 * Shows a course's summary: the view and learner counts as text, and an author row only when a
 * publisher name exists.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;

public class CourseOverviewViewHolder extends RecyclerView.ViewHolder {
    TextView textView_viewCount;
    TextView textView_learnerCount;
    LinearLayout linearLayout_authorHolder;
    TextView textView_author;


    public CourseOverviewViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        textView_viewCount = itemView.findViewById(R.id.textView_viewCount);
        textView_learnerCount = itemView.findViewById(R.id.textView_learnerCount);
        linearLayout_authorHolder = itemView.findViewById(R.id.linear_authorHolder);
        textView_author = itemView.findViewById(R.id.textView_author);


    }

    public void bindCourse(Course course) {
        // Concatenation converts the counts to text; for example, 250 views shows "250".
        textView_viewCount.setText("" + course.getViewsCount());
        textView_learnerCount.setText("" + course.getUsersCount());
        // A null or empty publisher name hides the author row with GONE, so it takes no space;
        // otherwise the name is shown.
        if (course.getPublisherName() != null && course.getPublisherName().length() != 0) {
            linearLayout_authorHolder.setVisibility(View.VISIBLE);
            textView_author.setText(course.getPublisherName());
        } else {
            linearLayout_authorHolder.setVisibility(View.GONE);
        }
    }
}
