/*
 * Robolectric tests of the reviews screen for a course and for a collection. Each test checks the
 * rows the screen loads, rates the course or collection through the rating dialog, and then checks
 * the stored rating and the refreshed rows. The helpers work on the activity's recyclerItems list,
 * not on views. Row positions are found by item type, and review rows are counted, because the
 * stats row, the own-rating card, the reviews and any loading row share one list.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class AllReviewsActivityTest extends AppTestBase {

    /**
     * Returns the text of the TextView with that id inside the given view; the cast fails if the
     * view is not a TextView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the index of the first row of the given type. If there is none it throws an
     * AssertionError naming the type, so the test fails with a clear message.
     */
    static int position(AllReviewsActivity a, IWRecyclerItem.ItemType type) {
        for (int i = 0; i < a.recyclerItems.size(); i++) if (a.recyclerItems.get(i).getItemType() == type) return i;
        throw new AssertionError("no " + type + " row");
    }

    /**
     * Counts only REGULAR_RATING rows, leaving out the stats row, the own-rating card and any
     * loading row. Waiting on this count waits on reviews arriving.
     */
    static int reviews(AllReviewsActivity a) {
        int n = 0;
        for (IWRecyclerItem i : a.recyclerItems) if (i.getItemType() == IWRecyclerItem.ItemType.REGULAR_RATING) n++;
        return n;
    }

    /** Taps the star on the own-rating card, writes the review in the rating dialog and submits it. */
    static void rate(AllReviewsActivity a, RecyclerView list, int starId, String review) {
        row(list, position(a, IWRecyclerItem.ItemType.SELF_RATING)).findViewById(starId).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("Your rating") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Your rating");
        ((EditText) dialog.getView().findViewById(R.id.editText_desc)).setText(review);
        dialog.getView().findViewById(R.id.button_submit).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("Your rating") == null);
    }

    @Test
    public void courseReviewsAndOwnRatingIsSavedAndShown() {
        signIn("asha@example.com", "asha1234");
        int index = ActiveCourseManager.addNewActiveCourse(CheckoutActivityTest.fetch("Course", 1));
        AllReviewsActivity.launchForCourse(context(), index);
        AllReviewsActivity a = Robolectric.buildActivity(AllReviewsActivity.class, nextStarted()).setup().get();
        RecyclerView list = a.commonRecyclerScreen.getRecyclerView();
        // Course 1 is seeded with one review, with five stars.
        waitFor(() -> reviews(a) == 1);
        assertEquals("5.0", text(row(list, position(a, IWRecyclerItem.ItemType.RATING_STATS)), R.id.textView_ratingStarsMain));
        assertEquals("Clear and practical.", text(row(list, position(a, IWRecyclerItem.ItemType.REGULAR_RATING)), R.id.textViewReview));

        rate(a, list, R.id.imageViewStar4, "Good pace");
        JsonObject saved = backend.table("ratings").get(backend.table("ratings").size() - 1).getAsJsonObject();
        assertEquals("Course:1", saved.get("_on").getAsString());
        assertEquals(4, saved.get("rating").getAsInt());
        assertEquals("Good pace", saved.get("review").getAsString());
        View own = row(list, position(a, IWRecyclerItem.ItemType.SELF_RATING));
        assertEquals(View.VISIBLE, own.findViewById(R.id.cardViewRated).getVisibility());
        assertEquals("Good pace", text(own, R.id.textViewReview));
        View stats = row(list, position(a, IWRecyclerItem.ItemType.RATING_STATS));
        // The stats are recomputed from both ratings: the seeded 5 and the new 4 give (5 + 4) / 2
        // = 4.5 from 2 users.
        assertEquals("4.5", text(stats, R.id.textView_ratingStarsMain));
        assertEquals("2", text(stats, R.id.totalUserCount));
    }

    @Test
    public void collectionReviewsComeInPagesAndOwnRatingIsSaved() {
        // Ten ratings, ids 60 to 69, all by user 1, with three stars, on collection 1.
        for (int i = 0; i < 10; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", 60 + i);
            r.addProperty("_on", "Collection:1");
            r.addProperty("_user_id", 1);
            r.addProperty("rating", 3);
            r.addProperty("review", "Note " + i);
            r.addProperty("posted_at", "09 Dec 2024, 10:00 AM");
            backend.insert("ratings", r);
        }
        // Ben signs in, so none of user 1's seeded ratings is his own rating.
        signIn("ben@example.com", "ben12345");
        int index = ActiveCollectionManager.addNewActiveCollection(CheckoutActivityTest.fetch("Collection", 1));
        AllReviewsActivity.launchForCollection(context(), index);
        AllReviewsActivity a = Robolectric.buildActivity(AllReviewsActivity.class, nextStarted()).setup().get();
        RecyclerView list = a.commonRecyclerScreen.getRecyclerView();
        // The first page holds ten reviews. The stats count of 11 shows the collection has one
        // more rating in the backend than those seeded, and it only arrives with the next page.
        waitFor(() -> reviews(a) == 10);
        assertEquals("11", text(row(list, position(a, IWRecyclerItem.ItemType.RATING_STATS)), R.id.totalUserCount));
        // showing the last rows asks for the next page
        row(list, a.recyclerItems.size() - 1);
        waitFor(() -> reviews(a) == 11);
        // The review from the second page is added at the end of the list.
        assertEquals("Handy.", text(row(list, a.recyclerItems.size() - 1), R.id.textViewReview));

        rate(a, list, R.id.imageViewStar5, "Just what I needed");
        // The last row of the ratings table is the one just submitted, so its fields show what the
        // dialog sent.
        JsonObject saved = backend.table("ratings").get(backend.table("ratings").size() - 1).getAsJsonObject();
        assertEquals("Collection:1", saved.get("_on").getAsString());
        assertEquals(5, saved.get("rating").getAsInt());
        assertEquals("Just what I needed", text(row(list, position(a, IWRecyclerItem.ItemType.SELF_RATING)), R.id.textViewReview));
    }
}
