/*
 * Course tile row that reuses CourseTileViewHolder unchanged; attachCourse only forwards the same
 * arguments to the parent.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.view.View;

import in.mineto.learnaptandroid.coremodule.models.Course;

public class CourseCategoryViewHolder extends CourseTileViewHolder {
    public CourseCategoryViewHolder(View itemView) {
        super(itemView);
    }

    public void attachCourse(Context context, Course course) {
       super.attachCourse(context,course);
    }
}
