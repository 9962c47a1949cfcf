/*
 * Tests the explore tab's searchable list on the start screen: the recent queries, the category
 * rows and the screen each row opens. The fragment is found among the activity's fragments after
 * switching to the explore tab. The last step records a new tracked search through the Retrofit
 * service, then pauses and resumes the activity. It checks that the recent queries are replaced
 * rather than appended.
 */
package in.mineto.learnaptandroid.coremodule.list_screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryComingSoonActivity;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

public class SearchableFragmentTest extends AppTestBase {

    @Test
    public void exploreShowsRootCategoriesAndRecentQueries() {
        signIn("asha@example.com", "asha1234");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        activity.gotoExploreTab();
        SearchableFragment explore = null;
        // The loop keeps the last SearchableFragment it finds; if there is none, explore stays
        // null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchableFragment) explore = (SearchableFragment) f;
        }
        RecyclerView list = explore.getView().findViewById(R.id.recyclerView);
        // java, git, the queries' header, the search-in-part row, the "Categories" header, Programming, Design, Tools
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("git", ((TextView) row(list, 1).findViewById(R.id.textView_query)).getText().toString());
        assertEquals("Design", ((TextView) row(list, 6).findViewById(R.id.textView_category_title)).getText().toString());

        // Row 0 is the most recent query, "java", which must open the search screen on the courses
        // tab with that query.
        row(list, 0).findViewById(R.id.linear_recent_query).performClick();
        Intent search = nextStarted();
        assertEquals(TabbedSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("java", search.getStringExtra(TabbedSearchActivity.EXTRA_REQUESTED_QUERY));
        assertEquals("courses", search.getStringExtra(TabbedSearchActivity.EXTRA_REQUESTED_TAB_NAME));

        explore.getView().findViewById(R.id.editText_search_query).performClick();
        // Tapping the search box opens the search screen with no query extra at all.
        assertFalse(nextStarted().hasExtra(TabbedSearchActivity.EXTRA_REQUESTED_QUERY));

        // Row 5 is Programming, whose category id is 1; row 6 is Design, which opens the
        // coming-soon screen instead.
        row(list, 5).findViewById(R.id.relative_category).performClick();
        assertEquals(1, nextStarted().getIntExtra(Category.EXTRA_ID, -1));
        row(list, 6).findViewById(R.id.relative_category).performClick();
        assertEquals(CategoryComingSoonActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a new tracked search, then back on the screen: the queries are replaced, not added again
        RetrofitHelper.getRetrofitService(context()).getTabbedSearchCourses("kotlin", true, 1, 10);
        // Pausing and resuming brings the screen back so that it reloads its list.
        controller.pause().resume();
        waitFor(() -> "kotlin".equals(((TextView) row(list, 0).findViewById(R.id.textView_query)).getText().toString()));
        // Nine rows: kotlin joins java and git, while the other five rows appear once. Adding the
        // old queries again would give more.
        assertEquals(9, list.getAdapter().getItemCount());
    }
}
