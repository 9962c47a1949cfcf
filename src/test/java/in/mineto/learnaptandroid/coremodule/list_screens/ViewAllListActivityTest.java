/*
 * Tests the view-all list screen in each of its screen types, then its paging and search. Most
 * screens are opened through the static openers of ViewAllListActivity, and the intent each one
 * starts is read back with nextStarted; the screen helper builds intents for the types that no
 * opener starts. The shown helper finds the fragment for a tab, waits for its first page and
 * counts its rows, leaving out the results header on tabs that have one. The second test shrinks
 * the page size to check that a retry and the loading row fetch pages in order, then runs a search
 * that replaces the list.
 */
package in.mineto.learnaptandroid.coremodule.list_screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity.ScreenType;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity.TabType;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class ViewAllListActivityTest extends AppTestBase {

    private static ViewAllListActivity open(Intent intent) {
        return Robolectric.buildActivity(ViewAllListActivity.class, intent).setup().get();
    }

    /** The screens that no opener starts, with the extras they read. */
    private static Intent screen(ScreenType type, String idExtra, String nameExtra) {
        // Puts the type's int value under EXTRA_SCREEN_TYPE, with id 1 and the name "Programming"
        // under the given keys, which differ from type to type.
        return new Intent(context(), ViewAllListActivity.class).putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, type.getValue())
                .putExtra(idExtra, 1).putExtra(nameExtra, "Programming");
    }

    /**
     * The rows of a tab's first page under its results header ("No result to show" counts as none). The Recent,
     * Featured and expanded home category tabs have no header.
     */
    private static int shown(ViewAllListActivity activity, TabType tab) {
        for (SearchableListFragment f : activity.searchableListFragments) {
            if (f.getActiveTabMode() == tab) {
                waitFor(() -> f.loadedPages == 1);
                // A first item holding a String is the no-result message row, so the tab counts as
                // empty.
                if (f.recyclerItems.get(0).getItem() instanceof String) return 0;
                // Example: a category courses page with a header and three courses has four items,
                // so 3 is returned; a recent courses page of four items returns 4.
                boolean header = tab != TabType.RECENT_COURSES && tab != TabType.FEATURED_COURSES && tab != TabType.EXPANDED_HOME_CATEGORY;
                assertEquals(header, f.recyclerItems.get(0).getItemType() == IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER);
                return f.recyclerItems.size() - (header ? 1 : 0);
            }
        }
        // Reached only when no fragment of the screen has the tab mode asked for.
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void eachScreenTypeListsItsItems() {
        signIn("asha@example.com", "asha1234");
        ViewAllListActivity.openCategoryFullSearch(context(), 1, "Programming", null, null);
        ViewAllListActivity all = open(nextStarted());
        assertEquals(1, shown(all, TabType.CATEGORY_COLLECTIONS));
        assertEquals(3, shown(all, TabType.CATEGORY_COURSES));
        assertEquals(1, shown(all, TabType.CATEGORY_DESCENDANT_CATEGORIES));
        // The tab title's count agrees with the three course rows counted above.
        assertEquals("Courses\n(3)", all.tabLayout.getTabAt(1).getText().toString());

        ViewAllListActivity.openCategoryCollections(context(), 1, "Programming", null, null);
        assertEquals(1, shown(open(nextStarted()), TabType.CATEGORY_COLLECTIONS));
        assertEquals(1, shown(open(screen(ScreenType.CATEGORY_ALL_CHILD_CATEGORY, Category.EXTRA_ID, Category.EXTRA_NAME)), TabType.CATEGORY_CHILD_CATEGORIES));
        assertEquals(1, shown(open(screen(ScreenType.USER_FAVOURITE_CATEGORIES, "extraUserID", "extraFullName")), TabType.USER_FAVOURITE_CATEGORIES));
        ViewAllListActivity.openHomeCourses(context());
        assertEquals(4, shown(open(nextStarted()), TabType.HOME_COURSES));
        ViewAllListActivity.openHomeCollections(context());
        assertEquals(2, shown(open(nextStarted()), TabType.HOME_COLLECTIONS));
        // With id 0, the name picks the tab: "Recent" must give the recent courses tab and
        // "Featured" the featured one, or shown throws.
        ViewAllListActivity.openCategoryItems(context(), 0, "Recent");
        assertEquals(4, shown(open(nextStarted()), TabType.RECENT_COURSES));
        ViewAllListActivity.openCategoryItems(context(), 0, "Featured");
        assertEquals(3, shown(open(nextStarted()), TabType.FEATURED_COURSES));
        ViewAllListActivity.openHomeCategoryCourses(context(), 1, "Programming", null, null);
        assertEquals(4, shown(open(nextStarted()), TabType.EXPANDED_HOME_CATEGORY));
        ViewAllListActivity.openCollectionsCourses(context(), 1, "Programming", 2);
        ViewAllListActivity ofCollection = open(nextStarted());
        assertEquals(1, shown(ofCollection, TabType.COURSES_OF_COLLECTIONS));
        // The collection's courses fragment is the screen's first, and its top row is the header
        // card reading "1 course".
        RecyclerView courses = ofCollection.searchableListFragments.get(0).crs.getRecyclerView();
        assertEquals("1 course", ((TextView) row(courses, 0).findViewById(R.id.textViewCardTitle)).getText().toString());
    }

    @Test
    public void theListPagesAndASearchRequeriesIt() {
        signIn("asha@example.com", "asha1234");
        ViewAllListActivity.openCategoryCourses(context(), 1, "Programming", null, null);
        ViewAllListActivity courses = open(nextStarted());
        assertEquals(3, shown(courses, TabType.CATEGORY_COURSES));
        SearchableListFragment list = courses.searchableListFragments.get(0);

        // pages of two: the retry reloads the first page, and showing its loading row asks for the next
        list.PER_PAGE = 2;
        list.getView().findViewById(R.id.imageview_retry).performClick();
        waitFor(() -> list.loadedPages == 2);
        assertEquals(4, list.recyclerItems.size());
        assertEquals("Kotlin for Android", ((Course) list.recyclerItems.get(3).getItem()).getName());

        courses.findViewById(R.id.viewSearchOverlay).performClick();
        courses.editTextSearch.setText("java");
        courses.findViewById(R.id.image_option_go).performClick();
        // The search resets paging to one page under the new active query. Its two items are the
        // header reading "1 course matched `java`" and the one course.
        waitFor(() -> list.loadedPages == 1 && "java".equals(list.activeQuery));
        assertEquals(2, list.recyclerItems.size());
        assertEquals("1 course matched `java`", ((TextView) row(list.crs.getRecyclerView(), 0).findViewById(R.id.textViewCardTitle)).getText().toString());
        // A whitespace-only query must give the toast instead of a new search.
        courses.editTextSearch.setText("  ");
        courses.findViewById(R.id.image_option_go).performClick();
        assertEquals("Enter a valid search term.", ShadowToast.getTextOfLatestToast());
    }
}
