/*
 * Robolectric test for the view-all screen in course mode and in collection mode, opened through
 * launchFor with a Programming category built in memory. open shrinks the page size before setup.
 * It then waits until at least one page has loaded and the list no longer ends in a loading row.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class CategoryViewAllActivityTest extends AppTestBase {

    private static CategoryViewAllActivity open(CategoryViewAllActivity.TYPE type) {
        Category programming = new Category();
        programming.setId(1);
        programming.setName("Programming");
        CategoryViewAllActivity.launchFor(context(), type, programming);
        ActivityController<CategoryViewAllActivity> controller = Robolectric.buildActivity(CategoryViewAllActivity.class, nextStarted());
        CategoryViewAllActivity activity = controller.get();
        // This is set before setup so that the first request already uses two per page; setting it
        // afterwards would let page 1 load with the default size.
        activity.PER_PAGE = 2; // pages of two, so the three courses come in two pages
        controller.setup();
        // Checking the last item, not the first, catches the loading row that is appended while
        // more pages may follow.
        waitFor(() -> activity.loadedPages > 0 && activity.recyclerItems.get(activity.recyclerItems.size() - 1).getItemType() != IWRecyclerItem.ItemType.MORE_LOADING);
        return activity;
    }

    @Test
    public void listsTheCategorysCoursesAndCollections() {
        signIn("asha@example.com", "asha1234");
        CategoryViewAllActivity courses = open(CategoryViewAllActivity.TYPE.TYPE_COURSES);
        assertEquals("All courses", courses.textViewSubTitle.getText().toString());
        // Three courses at two per page give two pages, two items then one, and the short second
        // page ends the paging.
        assertEquals(2, courses.loadedPages);
        assertEquals(3, courses.recyclerItems.size());
        assertEquals(IWRecyclerItem.ItemType.CATEGORY_COURSE_TILE, courses.recyclerItems.get(0).getItemType());
        CategoryViewAllActivity collections = open(CategoryViewAllActivity.TYPE.TYPE_COLLECTION);
        assertEquals("All collections", collections.textViewSubTitle.getText().toString());
        assertEquals(1, collections.recyclerItems.size());
    }
}
