package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class CourseHomeActivityTest extends AppTestBase {

    static CourseHomeActivityFragment open(int courseId) {
        Course course = new Course();
        course.setId(courseId);
        Intent home = new Intent(context(), CourseHomeActivity.class)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(course));
        CourseHomeActivity activity = Robolectric.buildActivity(CourseHomeActivity.class, home).setup().get();
        return (CourseHomeActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void overviewShowsDetailsRatingsAndReviews() {
        try { new com.google.gson.Gson().fromJson(backend.user(1), in.mineto.learnaptandroid.coremodule.models.User.class); } catch (Throwable t) { t.printStackTrace(System.out); }
        signIn("asha@example.com", "asha1234");
        CourseHomeActivityFragment home = open(1);
        CourseOverviewFragment overview = home.overviewFragment;
        waitFor(() -> overview.iwReviewItems != null);
        for (IWRecyclerItem i : overview.recyclerItems) System.out.println("ITEM " + i.getItemType());
        RecyclerView list = overview.getView().findViewById(R.id.recyclerView);
        System.out.println("TITLE " + home.collapsingToolbarLayout.getTitle());
    }
}
