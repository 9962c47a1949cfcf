package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

/**
 * Host activity of the course home. CourseHomeActivityFragment, declared in activity_course_home,
 * reads the course index and the EXTRA_* targets below from this activity's intent.
 */
public class CourseHomeActivity extends AppCompatActivity {

    public static final String EXTRA_TARGET_SECTION_INDEX = "targetSectionIndex";
    public static final String EXTRA_TARGET_ITEM_INDEX = "targetItemIndex";
    public static final String EXTRA_TARGET_COMMENT_ID = "targetCommentId";
    public static final String EXTRA_TARGET_REPLY_ID = "targetReplyId";
    public static final String EXTRA_OPEN_COURSE_PLAYER = "openCoursePlayer";
    public static final String EXTRA_OPEN_COURSE_PLAYER_SECTION_POSITION = "openCoursePlayerSectionPosition";
    public static final String EXTRA_OPEN_COURSE_PLAYER_ITEM_POSITION = "openCoursePlayerItemPosition";
    // Result extra: the active index of the next course to open.
    public static final String EXTRA_NEXT_COURSE_ACTIVE_ID = "nextCourseActiveId";

    // Request code of the screens started from the course home, and the result code asking it to
    // open another course instead.
    public static final int EXTRA_REQUEST_OPEN_NEW_COURSE = 2001;
    public static final int RESULT_OPEN_NEW_COURSE = 2002;

    public static void openCourse(Context context, Course course) {
        openCourseForActiveIndex(context, ActiveCourseManager.addNewActiveCourse(course));
    }

    public static void openCourseForActiveIndex(Context context, int activeCourseIndex) {
        Intent intent = new Intent(context, CourseHomeActivity.class);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout (Course.launchForCoursePayment, request 1000) ends with ORDER_SUCCEEDED once the course is bought.
        if (requestCode == 1000 && resultCode == CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED) {
            ((CourseHomeActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment)).reloadScreenAfterPaymentWasSuccessful();
        }
    }
}
