/*
 * Robolectric tests for the collection screen and its tabs, each a fragment reached through
 * getActiveCollection. open fetches a collection with the checkout test's helper and replays the
 * Intent that launchCollectionScreen starts. The row helper finds a row by item type instead of by
 * position. The tests cover the courses-by-category tab, the overview, a free collection that
 * enrols on tap, a paid one that leads to checkout, and one redeemed through the order flow that
 * comes back with access.
 */
package in.mineto.learnaptandroid.coremodule.activities.collectionScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest;
import in.mineto.learnaptandroid.coremodule.activities.payments.OrderProcessedActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.OrderProcessedActivityTest;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class CollectionHomeActivityTest extends AppTestBase {

    /** The collection screen as Collection.launchCollectionScreen opens it. */
    static CollectionHomeActivity open(int id) {
        ((Collection) CheckoutActivityTest.fetch("Collection", id)).launchCollectionScreen(context());
        return Robolectric.buildActivity(CollectionHomeActivity.class, nextStarted()).setup().get();
    }

    /**
     * Scans the fragment's item list for the first item of the given type and binds that adapter
     * position, so the assertions do not depend on card order; the test fails if no item of that
     * type exists.
     */
    static View row(RecyclerView list, List<IWRecyclerItem> items, IWRecyclerItem.ItemType type) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).getItemType() == type) return row(list, i);
        throw new AssertionError("no " + type + " row");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewAndCoursesByCategory() {
        // The analytics SDK is started before the screen opens, because the content-view event is
        // logged during open and read back afterwards.
        CheckoutActivityTest.startFacebookSdk();
        signIn("ben@example.com", "ben12345");
        CollectionHomeActivity a = open(1);
        assertEquals("Starter Pack", a.textViewTitle.getText().toString());
        assertTrue(CheckoutActivityTest.facebookEvent("fb_mobile_content_view").contains("\"fb_content_type\":\"product_group\""));

        CoursesListFragment courses = a.getActiveCollection().getAttachedCourseListFragment();
        // The first item must no longer be a loading row, which separates a list still loading
        // from a finished one.
        waitFor(() -> !courses.homeCategories.isEmpty() && courses.iwRecyclerItemList.get(0).getItemType() != IWRecyclerItem.ItemType.MORE_LOADING);
        View category = row(courses.crs.getRecyclerView(), 0);
        assertEquals("Tools", text(category, R.id.textViewCardTitle));
        row(category.findViewById(R.id.recyclerView), 0).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(CourseHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Pager item 2 holds the overview fragment.
        a.viewPager.setCurrentItem(2);
        OverviewFragment overview = a.getActiveCollection().getAttachedOverviewFragment();
        // The test treats iwReviewItems being set as the point where the overview is fully loaded.
        waitFor(() -> overview.iwReviewItems != null);
        RecyclerView list = overview.crs.getRecyclerView();
        List<IWRecyclerItem> items = overview.recyclerItems;
        assertTrue(text(row(list, items, IWRecyclerItem.ItemType.FULL_DATA_VIEW), R.id.textView_fullDesc).contains("Everything to get going"));
        assertEquals("Tools", text(row(list, items, IWRecyclerItem.ItemType.OVERVIEW_CATEGORY), R.id.textView_category_title));
        View stats = row(list, items, IWRecyclerItem.ItemType.RATING_STATS);
        // The main stars text shows the rating with one decimal place.
        assertEquals("4.0", text(stats, R.id.textView_ratingStarsMain));
        View self = row(list, items, IWRecyclerItem.ItemType.SELF_RATING);
        // The signed-in user has not rated this collection, so the unrated card shows along with
        // its prompt.
        assertEquals(View.VISIBLE, self.findViewById(R.id.cardViewUnrated).getVisibility());
        assertEquals("Rate this Collection", text(self, R.id.textView_rateThis));
        View review = row(list, items, IWRecyclerItem.ItemType.REGULAR_RATING);
        assertEquals("Asha Verma", text(review, R.id.textViewRatedUserFullName));
        assertEquals("Handy.", text(review, R.id.textViewReview));
    }

    @Test
    public void dashboardOfAFreeCollectionEnrolsInIt() {
        // A brand-new user has no access to collection 1, so the status card offers to enrol;
        // because the collection is free, tapping it enrols directly.
        signInNewUser();
        CollectionHomeActivity a = open(1);
        DashboardFragment dashboard = a.getActiveCollection().getAttachedDashboard();
        waitFor(() -> dashboard.iwCollectionStatus != null);
        View status = row(dashboard.crs.getRecyclerView(), dashboard.recyclerItems, IWRecyclerItem.ItemType.COLLECTION_STATUS_CARD);
        assertEquals(a.getString(R.string.tap_here_to_enroll), text(status, R.id.text_tap_here));
        status.findViewById(R.id.linearPaid).performClick();
        // Enrolment completes asynchronously. Once access is granted, the card is looked up again,
        // since the earlier view may have been rebound.
        waitFor(() -> a.getActiveCollection().isHasAccess());
        status = row(dashboard.crs.getRecyclerView(), dashboard.recyclerItems, IWRecyclerItem.ItemType.COLLECTION_STATUS_CARD);
        assertEquals(View.VISIBLE, status.findViewById(R.id.linear_course_progress).getVisibility());
    }

    @Test
    public void dashboardOfAPaidCollectionOffersToBuyIt() {
        signIn("ben@example.com", "ben12345");
        CollectionHomeActivity a = open(2);
        DashboardFragment dashboard = a.getActiveCollection().getAttachedDashboard();
        waitFor(() -> dashboard.iwCollectionStatus != null);
        RecyclerView cards = dashboard.crs.getRecyclerView();
        // without access there is nothing to rate yet
        View self = row(cards, dashboard.recyclerItems, IWRecyclerItem.ItemType.SELF_RATING);
        // Both rating cards are hidden, not just the unrated one.
        assertEquals(View.GONE, self.findViewById(R.id.cardViewUnrated).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.cardViewRated).getVisibility());
        View status = row(cards, dashboard.recyclerItems, IWRecyclerItem.ItemType.COLLECTION_STATUS_CARD);
        assertEquals(a.getString(R.string.tap_here_to_purchase), text(status, R.id.text_tap_here));
        status.findViewById(R.id.linearPaid).performClick();
        Intent checkout = nextStarted();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The iscollection extra must tell checkout that the item being bought is a collection.
        assertTrue(checkout.getBooleanExtra("iscollection", false));
    }

    @Test
    public void redeemedCollectionContinuesToItsProgress() {
        CheckoutActivityTest.startFacebookSdk();
        signIn("ben@example.com", "ben12345");
        // redeem takes collection 2 through checkout and returns the order-processed screen; its
        // title confirms which collection was bought.
        OrderProcessedActivity done = OrderProcessedActivityTest.redeem(CheckoutActivityTest.checkoutCollection(2));
        assertEquals("Mobile Dev Bundle", CheckoutActivityTest.text(done, R.id.tvTitle));
        done.findViewById(R.id.relativePlay).performClick();
        // Here the Intent comes from the order-processed screen's play button, not from
        // launchCollectionScreen.
        CollectionHomeActivity a = Robolectric.buildActivity(CollectionHomeActivity.class, awaitStarted()).setup().get();
        DashboardFragment dashboard = a.getActiveCollection().getAttachedDashboard();
        waitFor(() -> dashboard.iwCollectionStatus != null && a.getActiveCollection().isHasAccess());
        View status = row(dashboard.crs.getRecyclerView(), dashboard.recyclerItems, IWRecyclerItem.ItemType.COLLECTION_STATUS_CARD);
        assertEquals(View.VISIBLE, status.findViewById(R.id.linear_course_progress).getVisibility());
        // With access granted, the pay or enrol area is hidden and progress is shown instead.
        assertEquals(View.GONE, status.findViewById(R.id.linearPaid).getVisibility());
    }
}
