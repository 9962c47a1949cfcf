/*
 * Exercises the home page of the main screen. It waits for the home list to hold five rows, then
 * taps banners, course and category tiles and a "view all" link, and checks the screen and extras
 * each tap starts. A second test starts offline to reach the error view, then restores the network
 * and retries. It records a course start through the API and fires swipe-to-refresh by calling the
 * layout's private listener, expecting the Recent row's first tile to change. Each tap is followed
 * by reading exactly one started intent through the base class helpers.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs.home_tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragmentTest extends AppTestBase {

    /**
     * Finds the home page among the activity's fragments by type; it returns null when none is
     * attached, and callers would then fail when dereferencing it.
     */
    private static HomeFragment home(StartActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    /**
     * The wait ends only when the adapter exists and reports exactly five rows, so changing which
     * categories have items changes this number.
     */
    private static RecyclerView loaded(StartActivity activity) {
        RecyclerView list = home(activity).crs.getRecyclerView();
        // banners, Recent, Featured, then the Programming and Tools rows (Design has no items)
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return list;
    }

    /**
     * Each scroller row holds its own inner RecyclerView; this returns the tile at the given
     * position inside it.
     */
    private static View tile(View scrollerRow, int position) {
        return row(scrollerRow.findViewById(R.id.recyclerView), position);
    }

    /**
     * Asserts that the course screen was started, then maps the passed course index back through
     * ActiveCourseManager to a course id; a missing extra yields index -1.
     */
    private static int openedCourseId() {
        Intent next = nextStarted();
        assertEquals(CourseHomeActivity.class.getName(), next.getComponent().getClassName());
        return ActiveCourseManager.getCourse(next.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId();
    }

    @Test
    public void cardsOpenTheirScreens() {
        signIn("asha@example.com", "asha1234");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView list = loaded(activity);

        // Banner pages are obtained from the pager adapter with instantiateItem: page 0 should
        // open course 2, and page 1 a collection.
        ViewPager banners = row(list, 0).findViewById(R.id.view_pager);
        View banner = (View) banners.getAdapter().instantiateItem(banners, 0);
        banner.findViewById(R.id.img_banner).performClick();
        assertEquals(2, openedCourseId());
        ((View) banners.getAdapter().instantiateItem(banners, 1)).findViewById(R.id.img_banner).performClick();
        assertEquals(CollectionHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        View recent = row(list, 1);
        assertEquals("Recent", ((TextView) recent.findViewById(R.id.textViewCardTitle)).getText().toString());
        // In the Recent row the first tile opens course 1, and the row's action link opens the
        // full list in RECENT_COURSES mode.
        tile(recent, 0).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(1, openedCourseId());
        recent.findViewById(R.id.cardAction).performClick();
        assertEquals(ViewAllListActivity.ScreenType.RECENT_COURSES.getValue(), nextStarted().getIntExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, -1));

        // Row 3 is Programming, following banners, Recent and Featured. Its tiles are mixed:
        // position 0 is a category tile carrying category id 2, position 1 opens a collection, and
        // position 2 opens course 2.
        View programming = row(list, 3);
        assertEquals("Programming", ((TextView) programming.findViewById(R.id.textViewCardTitle)).getText().toString());
        tile(programming, 0).findViewById(R.id.category_tile_holder).performClick();
        Intent javaCategory = nextStarted();
        assertEquals(ViewAllListActivity.ScreenType.CATEGORY_MASTER_SEARCH.getValue(), javaCategory.getIntExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, -1));
        assertEquals(2, javaCategory.getIntExtra(Category.EXTRA_ID, -1));
        tile(programming, 1).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(CollectionHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        tile(programming, 2).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(2, openedCourseId());
    }

    @Test
    public void retryAfterAFailureAndSwipeToRefresh() throws Exception {
        // Ben, so that the course he starts here leaves Asha's Recent row as the other test expects
        signIn("ben@example.com", "ben12345");
        // The active network is saved so that the same NetworkInfo can be restored later; setting
        // it to null makes the screen start without connectivity and show the error view.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View error = home(activity).getView().findViewById(R.id.ll_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // With the network restored, the retry button reloads the page, and the first Recent tile
        // is then expected to read Git Essentials.
        shadowOf(cm).setActiveNetworkInfo(network);
        error.findViewById(R.id.bn_error).performClick();
        RecyclerView list = loaded(activity);
        assertEquals("Git Essentials", ((TextView) tile(row(list, 1), 0).findViewById(R.id.textview_course_title)).getText().toString());

        // A one-element array lets the anonymous callback set a flag that the wait lambda reads;
        // recording course 1 as started should move it to the front of the Recent row after a
        // refresh.
        boolean[] started = {false};
        RetrofitHelper.getRetrofitService(context()).sendCoursePlayerStarted(1, "x", new Callback<JsonObject>() {
            @Override public void success(JsonObject o, Response r) { started[0] = true; }
            @Override public void failure(RetrofitError e) { }
        });
        waitFor(() -> started[0]);
        // The refresh listener is read by reflection from the layout's private mListener field and
        // invoked directly, so this test depends on that field name inside the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The list's direct parent must be the SwipeRefreshLayout, or the cast fails.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Both conditions are checked together so that the wait does not end on the old list,
        // which also has five rows.
        waitFor(() -> list.getAdapter().getItemCount() == 5
                && "Java Basics".equals(((TextView) tile(row(list, 1), 0).findViewById(R.id.textview_course_title)).getText().toString()));
    }
}
