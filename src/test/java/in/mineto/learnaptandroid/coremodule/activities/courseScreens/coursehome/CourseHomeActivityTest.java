/*
 * Drives the course home screen against the test backend: the overview tab, the content index, the
 * dashboard and its report, free enrolment, and a paid course's purchase prompt and promo video.
 * open registers a course that knows only its id with ActiveCourseManager, passes the returned
 * index in the intent and waits for every section to load. The row helpers then find views by item
 * type or by title, and tapItem goes through the content index. Robolectric does not launch the
 * screens the tests start, so the tests read those intents with nextStarted and build any screen
 * they need themselves.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayer;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseReport;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.PromoVideoActivity;

public class CourseHomeActivityTest extends AppTestBase {

    /** The course home as a course tile opens it (only the id is known), with all its sections loaded. */
    static CourseHomeActivityFragment open(int courseId) {
        Course course = new Course();
        course.setId(courseId);
        Intent home = new Intent(context(), CourseHomeActivity.class)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(course));
        CourseHomeActivity activity = Robolectric.buildActivity(CourseHomeActivity.class, home).setup().get();
        // Sections load asynchronously; the index rows that tapItem searches exist only after
        // this.
        waitFor(course::areAllSectionsLoaded);
        return (CourseHomeActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static View row(RecyclerView list, List<IWRecyclerItem> items, IWRecyclerItem.ItemType type) {
        // Positions in items must match the adapter's; the first row of that type wins.
        for (int i = 0; i < items.size(); i++) if (items.get(i).getItemType() == type) return row(list, i);
        throw new AssertionError("no " + type + " row");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list row whose title is that text. */
    static View rowTitled(RecyclerView list, String title) {
        // Walks every adapter position and skips rows with no title view; the first exact title
        // match wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView t = row.findViewById(R.id.textView_title);
            if (t != null && title.equals(t.getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the content index row of the item. */
    static void tapItem(CourseHomeActivityFragment home, String title) {
        // The content index fragment has its own list, separate from the home fragment's.
        RecyclerView index = home.getContentIndexFragment().getView().findViewById(R.id.recyclerView);
        rowTitled(index, title).findViewById(R.id.relative_drawerItemHolder).performClick();
    }

    @Test
    public void overviewShowsDetailsRatingsAndReviews() {
        // Started so that the content-view event checked below is recorded.
        CheckoutActivityTest.startFacebookSdk();
        signIn("asha@example.com", "asha1234");
        CourseHomeActivityFragment home = open(1);
        assertEquals("Java Basics", home.collapsingToolbarLayout.getTitle().toString());
        // The event carries the course id as the string "1".
        assertTrue(CheckoutActivityTest.facebookEvent("fb_mobile_content_view").contains("\"fb_content_id\":\"1\""));
        CourseOverviewFragment overview = home.overviewFragment;
        // Reviews arrive after the rest of the overview, so the rows are read only once they are
        // set.
        waitFor(() -> overview.iwReviewItems != null);
        RecyclerView list = overview.getView().findViewById(R.id.recyclerView);
        List<IWRecyclerItem> items = overview.recyclerItems;
        assertTrue(text(row(list, items, IWRecyclerItem.ItemType.FULL_DATA_VIEW), R.id.textView_fullDesc).contains("your first program"));
        assertEquals("Java", text(row(list, items, IWRecyclerItem.ItemType.OVERVIEW_CATEGORY), R.id.textView_category_title));
        View stats = row(list, items, IWRecyclerItem.ItemType.RATING_STATS);
        assertEquals("5.0", text(stats, R.id.textView_ratingStarsMain));
        // One rater, whose five stars give the 5.0 average.
        assertEquals("1", text(stats, R.id.totalUserCount));
        // Asha has started the course and not rated it yet: she is offered the stars
        View self = row(list, items, IWRecyclerItem.ItemType.SELF_RATING);
        assertEquals(View.VISIBLE, self.findViewById(R.id.cardViewUnrated).getVisibility());
        assertEquals("Rate this Course", text(self, R.id.textView_rateThis));
        View review = row(list, items, IWRecyclerItem.ItemType.REGULAR_RATING);
        assertEquals("Ben Carter", text(review, R.id.textViewRatedUserFullName));
        assertEquals("Clear and practical.", text(review, R.id.textViewReview));
    }

    @Test
    public void contentTapOpensThePlayerAndTheDashboardOpensTheReport() {
        signIn("asha@example.com", "asha1234");
        CourseHomeActivityFragment home = open(1);
        tapItem(home, "Installing the JDK");
        Intent player = nextStarted();
        assertEquals(CoursePlayer.class.getName(), player.getComponent().getClassName());
        // "Installing the JDK" is the second item of the first section, sent as positions 0 and 1.
        assertEquals(0, player.getIntExtra("sectionPos", -1));
        assertEquals(1, player.getIntExtra("itemPos", -1));

        DashboardFragment dashboard = home.dashboardFragment;
        RecyclerView cards = dashboard.recyclerView;
        waitFor(() -> dashboard.iwReportSummary != null);
        // The self-rating card comes first on the dashboard, ahead of the report summary.
        assertEquals(IWRecyclerItem.ItemType.SELF_RATING, dashboard.recyclerItemList.get(0).getItemType());
        View summary = row(cards, dashboard.recyclerItemList, IWRecyclerItem.ItemType.COURSE_REPORT_SUMMARY);
        summary.findViewById(R.id.linear_pdfs).performClick();
        Intent reportIntent = nextStarted();
        // Tapping the PDF count opens the report filtered by type pdf.
        assertEquals("pdf", reportIntent.getStringExtra(CourseReport.EXTRA_SELECTED_TYPE));
        // The report is built from the captured intent, since Robolectric does not launch it.
        CourseReport report = Robolectric.buildActivity(CourseReport.class, reportIntent).setup().get();
        RecyclerView list = report.findViewById(R.id.recyclerView);
        // the one PDF is "Cheat sheet", item 1 of section 2
        rowTitled(list, "Cheat sheet").findViewById(R.id.relative_reportNormalItemHolder).performClick();
        Intent opened = nextStarted();
        assertEquals(CoursePlayer.class.getName(), opened.getComponent().getClassName());
        // Section 2, item 1, as zero-based positions.
        assertEquals(1, opened.getIntExtra("sectionPos", -1));
        assertEquals(0, opened.getIntExtra("itemPos", -1));
    }

    @Test
    public void freeCourseWithoutAccessEnrols() {
        signIn("ben@example.com", "ben12345");
        CourseHomeActivityFragment home = open(1);
        // The signed-in user has no access to the free course 1, so the price slot offers
        // enrolment.
        assertEquals("Enroll", home.tvFinalPrice.getText().toString());
        home.relativePlay.performClick();
        // Enrolment is recorded first; access is granted only after the later refetch.
        waitFor(() -> home.getActiveCourse().isEnrolled());
        // the course is fetched again a moment later, and then the user may start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> home.getActiveCourse().isHasAccess());
        assertEquals("Enrolled Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The backend lists Course:1 among user 2's enrolled entries.
        assertTrue(backend.user(2).getAsJsonObject("_state").getAsJsonArray("enrolled").toString().contains("Course:1"));
    }

    @Test
    public void paidCourseLetsPreviewsPlayAsksToBuyTheRestAndPlaysThePromo() {
        signIn("ben@example.com", "ben12345");
        CourseHomeActivityFragment home = open(2);
        // Course 2 is paid, so its price shows instead of Enroll.
        assertEquals("£499", home.tvFinalPrice.getText().toString());
        tapItem(home, "Course tour");
        // "Course tour" plays without purchase, straight into the player.
        assertEquals(CoursePlayer.class.getName(), nextStarted().getComponent().getClassName());

        tapItem(home, "Activities");
        // "Activities" needs a purchase, so a buy dialog appears instead of the player.
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to purchase the Android App Development course", shadowOf(buy).getMessage().toString());
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so that the start of checkout is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent checkout = nextStarted();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra("isCourse", false));

        home.relativeVideoThumbOverlay.performClick();
        Intent[] promo = new Intent[1];
        // The promo may start a little later, so this polls nextStarted and keeps the result in an
        // array the lambda can write.
        waitFor(() -> (promo[0] = nextStarted()) != null);
        assertEquals(PromoVideoActivity.class.getName(), promo[0].getComponent().getClassName());
        // The promo is given the course id, 2.
        assertEquals(2, promo[0].getIntExtra("COURSEID", -1));
    }
}
