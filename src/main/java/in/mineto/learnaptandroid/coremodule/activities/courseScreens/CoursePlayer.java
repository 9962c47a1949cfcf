/*
 * Hosts the course player screen: it inflates activity_course_player and sets FLAG_SECURE on the
 * window. It holds the active CoursePlayerFragment, which is supplied through its setter. Back
 * handling uses that fragment to close the right drawer or to detach it from the course before
 * leaving.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.Objects;

public class CoursePlayer extends AppCompatActivity {
    public static final String EXTRA_LAUNCH_ITEM_POS = "itemPos";
    public static final String EXTRA_LAUNCH_SECTION_POS = "sectionPos";
    public static final String EXTRA_LAUNCH_ON_FINISH_SCREEN = "landOnFinishScreen";
    public static final String EXTRA_LAUNCH_COMMENT_ID = "commentId";
    public static final String EXTRA_LAUNCH_REPLY_ID = "replyId";

    public static final String TYPE_SECTION_TITLE = "sectionTitles";
    public static final String TYPE_SECTION_ITEMS = "sectionItems";
    public static final String TYPE_COURSE_END = "courseEnd";

    /**
     * Assigned only through setactiveCoursePlayer; onBackPressed requires it to be non-null
     * whenever the drawer is not open.
     */
    private CoursePlayerFragment activeCoursePlayer;
    private Menu mMenu;

    public CoursePlayerFragment getactiveCoursePlayer() {
        return activeCoursePlayer;
    }

    public void setactiveCoursePlayer(CoursePlayerFragment activeCoursePlayer) {
        this.activeCoursePlayer = activeCoursePlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE treats the window content as secure, keeping it out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_course_player);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // -1 means the intent carries no course index, and the course lookup is skipped; a present
        // index with no course makes requireNonNull throw.
        int courseIndexRaw = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
        if (courseIndexRaw != -1) {
            Course course = ActiveCourseManager.getCourse(courseIndexRaw);
            Objects.requireNonNull(course).getCoverPalette().getMutedSwatch();

        }
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_course_player, menu);
        mMenu = menu;

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the right-gravity drawer if it is open. Only when the drawer
        // is closed does back clear the attachment and finish normally.
        if (activeCoursePlayer != null && activeCoursePlayer.getDrawerLayout().isDrawerOpen(Gravity.RIGHT)) {
            activeCoursePlayer.getDrawerLayout().closeDrawers();

        } else {
            // Clearing the course's attached player before leaving means fragments that read
            // getAttachedCoursePlayerFragment afterwards see null. A null activeCoursePlayer
            // throws NullPointerException here.
            Objects.requireNonNull(activeCoursePlayer).getActiveCourse().setAttachedCoursePlayerFragment(null);
            super.onBackPressed();
        }

    }

    public Menu getmMenu() {
        return mMenu;
    }

    public void setmMenu(Menu mMenu) {
        this.mMenu = mMenu;
    }
}
