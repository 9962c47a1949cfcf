/*
 * Robolectric tests for the child-category screen. A throwaway host activity calls
 * Category.launchChildCategoryScreen, and the Intent it starts is replayed into CategoryActivity.
 * The screen shows one row per child category, each row with its own horizontal list. The second
 * test removes the active network to reach the error view, then restores it for the retry.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;

public class CategoryActivityTest extends AppTestBase {

    @Test
    public void showsOneRowPerChildCategoryWithItems() {
        signIn("asha@example.com", "asha1234");
        // The bare Activity only serves to launch; nextStarted then hands its Intent to the real
        // screen.
        Category.launchChildCategoryScreen(Robolectric.buildActivity(Activity.class).setup().get(), 1, "Programming", null);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, nextStarted()).setup().get();
        assertEquals("Programming", activity.textViewCategoryTitle.getText().toString());
        RecyclerView list = activity.crs.getRecyclerView();
        // Java is Programming's only child; its row holds the Java Basics course
        waitFor(() -> list.getAdapter().getItemCount() == 1 && activity.homeCategories.size() == 1);
        android.view.View java = row(list, 0);
        assertEquals("Java", ((TextView) java.findViewById(R.id.textViewCardTitle)).getText().toString());
        java.findViewById(R.id.cardAction).performClick();
        // The card action opens that child category, whose id is 2.
        assertEquals(2, nextStarted().getIntExtra(Category.EXTRA_ID, -1));
        row(java.findViewById(R.id.recyclerView), 0).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(CourseHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openedOfflineShowsTheErrorWhoseRetryLoads() {
        signIn("asha@example.com", "asha1234");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back for the retry; setting it to null is
        // what makes the device appear offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Category.launchChildCategoryScreen(Robolectric.buildActivity(Activity.class).setup().get(), 1, "Programming", null);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, nextStarted()).setup().get();
        waitFor(() -> activity.llError.getVisibility() == View.VISIBLE);
        // Offline, the screen adds no items at all, not even a loading row.
        assertEquals(0, activity.crs.getRecyclerView().getAdapter().getItemCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The network must be restored before retry is tapped, or the retry would meet the same
        // offline state.
        activity.findViewById(R.id.bn_error).performClick();
        waitFor(() -> activity.crs.getRecyclerView().getAdapter().getItemCount() == 1 && activity.homeCategories.size() == 1);
        assertEquals(View.GONE, activity.llError.getVisibility());
    }
}
