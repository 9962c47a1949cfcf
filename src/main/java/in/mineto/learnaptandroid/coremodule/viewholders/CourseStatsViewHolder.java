/*
 * Shows a course's user count and view count as text in two views that are looked up once when the
 * holder is built and refreshed by bindCourse.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;

public class CourseStatsViewHolder extends RecyclerView.ViewHolder {
    TextView textView_userCount, textView_viewCount;

    public CourseStatsViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view){
        textView_userCount=view.findViewById(R.id.textView_user_count);
        textView_viewCount=view.findViewById(R.id.textView_viewCount);
    }

    public void bindCourse(Course course) {
        // Concatenating with an empty string turns each count into a String before it is set.
        textView_userCount.setText(""+course.getUsersCount());
        textView_viewCount.setText(""+course.getViewsCount());
    }
}
