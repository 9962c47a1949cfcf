/*
 * Tests the tabbed search screen opened on its courses tab with a query: the tab titles with their
 * counts, the course rows, the no-result rows and the blank-query toast. The search helper builds
 * the screen from an intent carrying the tab name and the query. It returns only after the courses
 * tab's title shows a count, so each test starts after the first page has loaded.
 */
package in.mineto.learnaptandroid.coremodule.activities.tabbedSearch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchActivity.SearchTabType;

public class TabbedSearchActivityTest extends AppTestBase {

    private static TabbedSearchActivity search(String query) {
        Intent intent = new Intent(context(), TabbedSearchActivity.class)
                .putExtra("requestedTab", "courses").putExtra("requestedQuery", query);
        TabbedSearchActivity activity = Robolectric.buildActivity(TabbedSearchActivity.class, intent).setup().get();
        // the courses tab's title gets its count once the first page has come
        waitFor(() -> activity.tabLayout.getTabAt(0).getText().toString().matches("courses\n\\(\\d+\\)"));
        return activity;
    }

    @Test
    public void tabsShowTheirCountsAndTheCourses() {
        signIn("asha@example.com", "asha1234");
        TabbedSearchActivity activity = search("java");
        assertEquals("courses\n(1)", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("collections\n(0)", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals("categories\n(1)", activity.tabLayout.getTabAt(2).getText().toString());
        // The courses tab's list is reached through the fragment map and that fragment's crs
        // field.
        RecyclerView courses = activity.tabFragmentHashMap.get(SearchTabType.TAB_COURSES).crs.getRecyclerView();
        waitFor(() -> courses.getAdapter().getItemCount() == 1);
        assertEquals("Java Basics", ((TextView) row(courses, 0).findViewById(R.id.textview_course_title)).getText().toString());
    }

    @Test
    public void aSearchWithNoResultShowsTheNoResultRow() {
        signIn("asha@example.com", "asha1234");
        TabbedSearchActivity activity = search("zzz");
        assertEquals("collections\n(0)", activity.tabLayout.getTabAt(1).getText().toString());
        RecyclerView courses = activity.tabFragmentHashMap.get(SearchTabType.TAB_COURSES).crs.getRecyclerView();
        assertEquals("Could not find anything matching 'zzz'.",
                ((TextView) row(courses, 0).findViewById(R.id.textView_ack)).getText().toString());
        TabbedSearchActivity tools = search("tools");
        // The helper waits only on the courses tab, so the categories count is waited on here
        // before it is relied on.
        waitFor(() -> "categories\n(1)".equals(tools.tabLayout.getTabAt(2).getText().toString()));
        RecyclerView noCourse = tools.tabFragmentHashMap.get(SearchTabType.TAB_COURSES).crs.getRecyclerView();
        // Two different messages: "zzz" matches nothing in any tab, while "tools" matches a
        // category but no course, and the courses row says which.
        assertEquals("No course found for 'tools'", ((TextView) row(noCourse, 0).findViewById(R.id.textView_ack)).getText().toString());
        activity.editTextSearch.setText("   ");
        // Whitespace-only text submitted through the keyboard's search action must give a toast
        // instead of a search.
        activity.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter a valid search term.", ShadowToast.getTextOfLatestToast());
    }
}
