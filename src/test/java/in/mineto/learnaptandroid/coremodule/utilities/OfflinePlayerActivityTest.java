/*
 * Downloads two DRM videos from the course player, then checks the downloads screen reached from
 * the start screen's nav item. That screen must count both, list them as completed, play the
 * first, open its course and delete the second. The static helpers are shared with other tests.
 * download opens the online player for the item on screen and taps its Download button. choose
 * clicks a row's main area and then one button of the dialog that click opens.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerTest;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;

public class OfflinePlayerActivityTest extends AppTestBase {

    /** Taps a listed download and a button of the dialog it opens. */
    static void choose(RecyclerView list, int row, int button) {
        // In this test, the row dialog's positive button plays the download, the neutral one opens
        // its course and the negative one deletes it.
        row(list, row).findViewById(R.id.rl_main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    /** Plays the DRM video of the item page on screen and taps the player's Download. */
    static void download(CoursePlayerFragment p) {
        CoursePlayerTest.tap(CoursePlayerTest.nav(CoursePlayerTest.item(p), R.id.linear_action));
        // Robolectric does not start activities by itself, so the player is built from the started
        // intent before its Download button is clicked.
        Robolectric.buildActivity(OnlinePlayerActivity.class, awaitStarted()).setup().get().findViewById(R.id.button_download).performClick();
    }

    @Test
    public void downloadsFromThePlayerAreListedPlayedOpenTheirCourseAndDeleted() {
        CoursePlayerFragment p = CoursePlayerTest.player(3);
        download(p);
        CoursePlayerTest.tap(CoursePlayerTest.nav(CoursePlayerTest.item(p), R.id.linear_next));
        // Requiring item 104 makes sure the second download comes from the next item and not again
        // from the first.
        waitFor(() -> CoursePlayerTest.item(p) != null && CoursePlayerTest.item(p).getItem().getId() == 104);
        download(p); // the live class's recording
        assertEquals(2, AppStorageAgent.getSharedDownLoadCountStoredInt("DOWNLOADS_COUNT", context()));
        // idleFor runs the main looper's tasks that fall due within five seconds, so work posted
        // with a delay has run before the start screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StartActivity main = Robolectric.buildActivity(StartActivity.class).setup().get();
        main.findViewById(R.id.nav_downloads).performClick();
        OfflinePlayerActivity screen = Robolectric.buildActivity(OfflinePlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = screen.findViewById(R.id.tv_video_count);
        waitFor(() -> count.getText().toString().equals("2 videos"));
        RecyclerView list = screen.findViewById(R.id.downloads_list);
        assertEquals("Your first program", ((TextView) row(list, 0).findViewById(R.id.vdo_title)).getText().toString());
        for (int i = 0; i < 2; i++) assertEquals("COMPLETED", ((TextView) row(list, i).findViewById(R.id.vdo_size)).getText().toString());

        choose(list, 0, DialogInterface.BUTTON_POSITIVE);
        Intent play = nextStarted();
        assertEquals("vdo-103", play.getStringExtra("media_id"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        createSurfaces(player.getWindow().getDecorView());
        // The player hides its progress bar once playback has loaded.
        waitFor(() -> player.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        choose(list, 0, DialogInterface.BUTTON_NEUTRAL);
        Intent course = awaitStarted();
        assertEquals(CourseHomeActivity.class.getName(), course.getComponent().getClassName());
        // The extra is an index into ActiveCourseManager, and the course stored at that index must
        // have id 1.
        assertEquals(1, ActiveCourseManager.getCourse(course.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId());

        choose(list, 1, DialogInterface.BUTTON_NEGATIVE);
        // Deleting the second row must shrink the adapter to one item, and the toast names the
        // deleted media id.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Deleted vdo-1041", ShadowToast.getTextOfLatestToast());
    }
}
