package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.Paytm.MyOrdersActivity;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryActivity;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.SettingsActivity;

public class AppLinkStarterActivityTest extends AppTestBase {

    /**
     * The link host; each test appends a path to it.
     */
    private static final String SITE = "https://www.sampleacademy.example";

    /** StartActivity as Splash starts it for an app link. */
    private static StartActivity linked(String path) {
        // These are the two extras that tell StartActivity a link was clicked and which URI to
        // route.
        Intent intent = new Intent(context(), StartActivity.class)
                .putExtra("BOOLEAN_APP_LINK_CLICKED", true).putExtra("URI_APP_LINK", Uri.parse(SITE + path));
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static int tabFor(String path) {
        return ((ViewPager) linked(path).findViewById(R.id.viewpager_parent)).getCurrentItem();
    }

    /**
     * Relies on no earlier intent still being queued, since it returns the first one started after
     * the activity is built.
     */
    private static Intent screenFor(String path) {
        tabFor(path);
        Intent[] next = {null};
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void aLinkGoesThroughSplashToItsScreen() {
        signIn("asha@example.com", "asha1234");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/course-player/java-basics/sections/11/items/101"));
        Robolectric.buildActivity(AppLinkStarterActivity.class, view).setup();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // 700 ms of looper time lets the splash screen's delayed start of the next activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        Robolectric.buildActivity(StartActivity.class, main).setup();
        Intent[] next = {null};
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(CourseHomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The link names the course by slug, but the intent carries an index into
        // ActiveCourseManager; resolving that index must give course id 1.
        assertEquals(1, ActiveCourseManager.getCourse(next[0].getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId());
        // The section and item numbers come straight from the path segments
        // "sections/11/items/101".
        assertEquals(11, next[0].getIntExtra(CourseHomeActivity.EXTRA_TARGET_SECTION_INDEX, -1));
        assertEquals(101, next[0].getIntExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, -1));
    }

    @Test
    public void eachLinkShapeLandsOnItsScreen() {
        signIn("asha@example.com", "asha1234");
        assertEquals(2, tabFor("/explore"));
        assertEquals(1, tabFor("/posts/1"));
        assertEquals(4, tabFor("/profile/courses"));
        assertEquals(2, tabFor("/categories"));
        // An unknown path falls back to the first tab.
        assertEquals(0, tabFor("/nowhere"));
        StartActivity notifications = linked("/notifications");
        assertEquals(3, ((ViewPager) notifications.findViewById(R.id.viewpager_parent)).getCurrentItem());
        RecyclerView list = notifications.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        // The notifications tab loads its three rows from the backend; the test waits for them to
        // arrive.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A notifications link opens its tab only, without starting another activity.
        assertNull(nextStarted());
        // The privacy policy opens through an auto-navigate extra rather than its own screen
        // class.
        assertEquals("PRIVACY_POLICY", screenFor("/privacy-policy").getStringExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN"));
        assertEquals(AboutActivity.class.getName(), screenFor("/about-us").getComponent().getClassName());
        assertEquals(CourseHomeActivity.class.getName(), screenFor("/courses/git-essentials").getComponent().getClassName());
        assertEquals(12, screenFor("/course-player/java-basics/sections/12").getIntExtra(CourseHomeActivity.EXTRA_TARGET_SECTION_INDEX, -1));
        assertEquals(CollectionHomeActivity.class.getName(), screenFor("/collections/starter-pack").getComponent().getClassName());
        Intent category = screenFor("/categories/programming/java");
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // The nested category path must resolve to the category with id 2.
        assertEquals(2, category.getIntExtra(Category.EXTRA_ID, -1));
        assertEquals(MyOrdersActivity.class.getName(), screenFor("/profile/orders/ORD101").getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), screenFor("/settings").getComponent().getClassName());
    }
}
