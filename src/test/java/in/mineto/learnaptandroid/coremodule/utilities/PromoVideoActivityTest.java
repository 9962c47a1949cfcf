/*
 * Checks that course and collection promo videos, opened from the thumbnail on their home screens,
 * report all five watch milestones to the local server. Each test taps the thumbnail, checks the
 * id extra of the started intent and hands that intent to playToEnd. playToEnd plays the video
 * through, waits for five activity rows of the promo's kind and returns their activity_type_name
 * values as a set.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;

public class PromoVideoActivityTest extends AppTestBase {

    /**
     * Plays a promo video to its end and gives the activities the server then holds for it (a set: the
     * app sends each from its own call, so they may arrive in any order).
     */
    static Set<String> playToEnd(Intent promo, String kind) {
        PromoVideoActivity screen = Robolectric.buildActivity(PromoVideoActivity.class, promo).setup().get();
        createSurfaces(screen.getWindow().getDecorView());
        // idleFor runs the main looper's tasks that fall due within the next 61 seconds, so
        // playback advances to its end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<String> marks = new ArrayList<>();
        waitFor(() -> {
            // The list is rebuilt on every check because rows may still be arriving, and the wait
            // ends only when exactly five rows of this kind exist.
            marks.clear();
            // The server adds one row for each POST to /activities/track-<kind>-activities, with
            // kind taken from the path and every form field copied in, so activity_type_name is
            // the value the app sent.
            for (JsonElement a : backend.table("activities"))
                if (a.getAsJsonObject().get("kind").getAsString().equals(kind)) marks.add(a.getAsJsonObject().get("activity_type_name").getAsString());
            return marks.size() == 5;
        });
        // Playing to the end must also have finished the promo screen.
        assertEquals(true, screen.isFinishing());
        return new HashSet<>(marks);
    }

    @Test
    public void coursePromoFromTheCourseHomeIsTrackedToTheEnd() {
        signIn("asha@example.com", "asha1234");
        Course course = new Course();
        course.setId(2);
        // Only the id is set before the course is registered. The thumbnail is therefore awaited
        // below rather than checked at once, unlike on the collection screen, which starts from a
        // fetched Collection.
        CourseHomeActivity home = Robolectric.buildActivity(CourseHomeActivity.class, new Intent(context(), CourseHomeActivity.class)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(course))).setup().get();
        View promo = home.findViewById(R.id.relative_video_thumb_overlay);
        waitFor(() -> promo.getVisibility() == View.VISIBLE);
        promo.performClick();
        Intent intent = awaitStarted();
        assertEquals(2, intent.getIntExtra("COURSEID", 0));
        assertEquals(new HashSet<>(Arrays.asList("course_promo_video_started", "course_promo_video_one_fourth_watched",
                "course_promo_video_half_watched", "course_promo_video_three_fourth_watched", "course_promo_video_completed")),
                playToEnd(intent, "course-promo-video"));
    }

    @Test
    public void collectionPromoFromTheCollectionScreenIsTrackedToTheEnd() {
        signIn("asha@example.com", "asha1234");
        ((Collection) CheckoutActivityTest.fetch("Collection", 2)).launchCollectionScreen(context());
        CollectionHomeActivity home = Robolectric.buildActivity(CollectionHomeActivity.class, nextStarted()).setup().get();
        View promo = home.findViewById(R.id.relative_video_thumb_overlay);
        assertEquals(View.VISIBLE, promo.getVisibility());
        promo.performClick();
        Intent intent = awaitStarted();
        assertEquals(2, intent.getIntExtra("COLLECTIONID", 0));
        assertEquals(new HashSet<>(Arrays.asList("collection_promo_video_started", "collection_promo_video_one_fourth_watched",
                "collection_promo_video_half_watched", "collection_promo_video_three_fourth_watched", "collection_promo_video_completed")),
                playToEnd(intent, "collection-promo-video"));
    }
}
