package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivityFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursePlayerTest extends AppTestBase {

    /** Asha opens course 1's player from the first item of its Content tab, then a drawer row (-1: none). */
    static CoursePlayerFragment player(int drawerRow) {
        signIn("asha@example.com", "asha1234");
        Course course = new Course();
        course.setId(1);
        Intent intent = new Intent(context(), CourseHomeActivity.class)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(course));
        CourseHomeActivity home = Robolectric.buildActivity(CourseHomeActivity.class, intent).setup().get();
        CourseHomeActivityFragment f = (CourseHomeActivityFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitFor(course::areAllSectionsLoaded);
        click(row(f.getContentIndexFragment().getView().findViewById(R.id.recyclerView), 1), R.id.relative_drawerItemHolder);
        CoursePlayerFragment p = Robolectric.buildActivity(CoursePlayer.class, nextStarted()).setup().get().getactiveCoursePlayer();
        if (drawerRow >= 0) click(row(p.drawerRecyclerView, drawerRow), R.id.relative_drawerItemHolder);
        waitFor(() -> item(p) != null);
        return p;
    }

    /** The item page on screen: the shown page of the section's own pager. */
    static ItemFragment item(CoursePlayerFragment p) {
        if (p.getCurrentFragment() instanceof CPSectionItemsFragment)
            for (Fragment f : p.getCurrentFragment().getChildFragmentManager().getFragments())
                if (f.getUserVisibleHint() && f.getView() != null) return (ItemFragment) f;
        return null;
    }

    static void click(View parent, int id) {
        tap(parent.findViewById(id));
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        waitFor(() -> true);
    }

    /** The item page's navigation bar control. */
    static View nav(ItemFragment f, int id) {
        return f.getView().findViewById(R.id.relativeNavigationBar).findViewById(id);
    }

    /** The item page's first row (the item's card), bound by the page's own adapter. */
    static View card(ItemFragment f) {
        return row(f.getView().findViewById(R.id.recyclerView), 0);
    }

    static int currentItemId(CoursePlayerFragment p) {
        return item(p) == null ? -1 : item(p).getItem().getId();
    }

    static JsonObject state() {
        return backend.user(1).getAsJsonObject("_state");
    }

    @Test
    public void playerMovesThroughSectionsAndReportsTheCurrentItem() {
        CoursePlayerFragment p = player(-1);
        assertEquals(7, p.getActiveCourse().getCoursePlayerItems().size());
        assertEquals(1, p.getViewPager().getCurrentItem());
        assertEquals(101, currentItemId(p));
        tap(nav(item(p), R.id.linear_next));
        waitFor(() -> currentItemId(p) == 102);
        tap(nav(item(p), R.id.linear_back));
        waitFor(() -> currentItemId(p) == 101);
        tap(nav(item(p), R.id.linear_back));
        assertEquals(0, p.getViewPager().getCurrentItem());
        // the drawer lists every section with its items: row 11 is the first item of the third section
        click(row(p.drawerRecyclerView, 11), R.id.relative_drawerItemHolder);
        waitFor(() -> currentItemId(p) == 109);
        assertEquals(5, p.getViewPager().getCurrentItem());
        p.getActivity().onBackPressed();
        waitFor(() -> state().get("current_item_1").getAsInt() == 109);
    }

    @Test
    public void itemOptionsSheetMarksFavouritesSharesAndReports() {
        CoursePlayerFragment p = player(2);
        ItemFragment f = item(p);
        assertEquals(102, f.getItem().getId());
        click(card(f), R.id.linearLikeHolder);
        waitFor(() -> state().getAsJsonArray("fav_items").toString().contains("102"));
        click(card(f), R.id.image_option_menu);
        View sheet = ((android.support.v4.app.DialogFragment) p.getActivity().getSupportFragmentManager().findFragmentByTag("Options")).getView();
        assertEquals("Mark as incomplete", ((android.widget.TextView) sheet.findViewById(R.id.textView_completed)).getText().toString());
        click(sheet, R.id.linear_optionCompleted);
        waitFor(() -> !state().getAsJsonArray("completed_items").toString().contains("102"));
        click(card(f), R.id.image_option_menu);
        click(p.getActivity().getSupportFragmentManager().findFragmentByTag("Options").getView(), R.id.linear_optionShare);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! Check this for Installing the JDK (Java Basics)."));
        click(card(f), R.id.image_option_menu);
        click(p.getActivity().getSupportFragmentManager().findFragmentByTag("Options").getView(), R.id.linear_optionIssueReport);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Item id: 102"));
    }
}
