/*
 * Drives the notifications tab of the start screen against the test backend, checking both the
 * rows the list shows and the rows stored on the server. The shown helpers sign a user in, build
 * the start activity, switch to the notifications tab and wait until the list holds the expected
 * number of rows. The option helper long-clicks a row and returns one view from the options
 * dialog, so it reads the activity field that shown sets and must run after it. The ashas helper
 * re-reads the server table each time it is called, so each wait sees the latest server state.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show.ProfileActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class NotificationFragmentTest extends AppTestBase {

    /**
     * Holds the controller of the activity the last shown call built, so a test can recreate that
     * activity.
     */
    private ActivityController<StartActivity> screen;
    private StartActivity activity;

    /** Asha's notifications on the server, newest first as the list shows them. */
    private static List<JsonObject> ashas() {
        List<JsonObject> mine = new ArrayList<>();
        // Inserting each match at index 0 reverses table order, so index i here is compared with
        // row i of the fragment's list.
        for (JsonElement e : backend.table("notifications")) {
            if (e.getAsJsonObject().get("_user_id").getAsInt() == 1) mine.add(0, e.getAsJsonObject());
        }
        return mine;
    }

    /**
     * Signs in as the seeded user with id 1.
     */
    private NotificationFragment shown(int rows) {
        return shown("asha@example.com", "asha1234", rows);
    }

    private NotificationFragment shown(String email, String password, int rows) {
        signIn(email, password);
        activity = (screen = Robolectric.buildActivity(StartActivity.class).setup()).get();
        activity.gotoNotificationsTab();
        NotificationFragment tab = null;
        // Keeps the last NotificationFragment the manager holds; if there is none, tab stays null
        // and the wait below throws a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) tab = (NotificationFragment) f;
        }
        // The lambda below cannot capture tab because tab is reassigned in the loop, so an
        // effectively final copy is taken.
        NotificationFragment fragment = tab;
        // The adapter is checked for null first because it is attached only after the list is
        // loaded.
        waitFor(() -> fragment.recyclerView.getAdapter() != null && fragment.recyclerView.getAdapter().getItemCount() == rows);
        return fragment;
    }

    private View option(NotificationFragment fragment, int position, int optionId) {
        row(fragment.recyclerView, position).findViewById(R.id.relative_notification).performLongClick();
        // The options dialog is added under the tag "TITLE", so its presence in the manager shows
        // the long-click opened it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TITLE") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("TITLE").getView().findViewById(optionId);
    }

    @Test
    public void listIsMarkedReadRowsOpenTheirTargetsAndOptionsChangeIt() {
        NotificationFragment fragment = shown(3);
        // Opening the list must mark every notification of user 1 as seen on the server before the
        // taps start.
        waitFor(() -> {
            for (JsonObject n : ashas()) if (!n.get("seen").getAsBoolean()) return false;
            return true;
        });

        row(fragment.recyclerView, 0).findViewById(R.id.relative_notification).performClick();
        Intent course = nextStarted();
        // The intent carries an index into ActiveCourseManager rather than the course id, so the
        // course is looked up to compare its id with 2.
        assertEquals(2, ActiveCourseManager.getCourse(course.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId());
        row(fragment.recyclerView, 1).findViewById(R.id.relative_notification).performClick();
        assertEquals(PostCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
        View reply = row(fragment.recyclerView, 2);
        reply.findViewById(R.id.relative_notification).performClick();
        Intent item = nextStarted();
        assertEquals(CourseHomeActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(101, item.getIntExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, -1));
        assertEquals(1, item.getIntExtra(CourseHomeActivity.EXTRA_TARGET_COMMENT_ID, -1));
        // A tap on the row's thumbnail opens the profile screen instead of the row's target.
        reply.findViewById(R.id.gthumb).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the taps set the rows' action status to done; the options dialog turns it back
        waitFor(() -> !fragment.notifications.get(0).isOnProgress());
        assertFalse(ashas().get(0).get("action_pending").getAsBoolean());
        option(fragment, 0, R.id.linear_optionRead).performClick();
        waitFor(() -> fragment.notifications.get(0).isActionPending());
        assertTrue(ashas().get(0).get("action_pending").getAsBoolean());

        // Deleting one row drops it both from the server and from the adapter, going from 3 rows
        // to 2.
        option(fragment, 0, R.id.linear_optionDelete).performClick();
        waitFor(() -> ashas().size() == 2 && fragment.recyclerView.getAdapter().getItemCount() == 2);

        fragment.getView().findViewById(R.id.relative_deleteAll).performClick();
        // Delete all needs the confirm dialog's positive button before anything is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.llNoRequestAck.getVisibility() == View.VISIBLE);
        assertTrue(ashas().isEmpty());
        // The one row left on the server belongs to another user, since user 1 has none.
        assertEquals(1, backend.table("notifications").size());
    }

    @Test
    public void anOptionsDialogThatTheSystemRestoresCloses() {
        signInNewUser();
        // Stores a notification for user id 90, and the list of the user signed in by shown must
        // then have exactly one row.
        backend.insert("notifications", JsonParser.parseString("{\"id\": 6, \"_user_id\": 90, \"notification_type\": \"user_notification_item_live_video_started\", "
                + "\"plain_content\": \"Live class started\", \"rich_content\": \"Live class started\", \"seen\": false, \"action_pending\": true, "
                + "\"created_at\": \"07 Dec 2024, 09:00 AM\", \"_course_id\": 1, \"section_id\": 11, \"item_id\": 104}").getAsJsonObject());
        // Only opening the options dialog matters here, so the returned view is not used.
        option(shown("nina@example.com", "nina1234", 1), 0, R.id.linear_optionRead);
        // Recreating the activity makes the system restore the dialog fragment, and the wait
        // passes once the new activity holds no fragment tagged "TITLE".
        screen.recreate();
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("TITLE") == null);
    }

    @Test
    public void anItemNotificationWithoutACommentOpensTheItem() {
        // A notification for user 2 with an item id but no comment id; its ordering puts it at row
        // 0 of that user's two rows.
        backend.insert("notifications", JsonParser.parseString("{\"id\": 5, \"_user_id\": 2, \"notification_type\": \"user_notification_item_live_video_started\", "
                + "\"plain_content\": \"Live class started\", \"rich_content\": \"Live class started\", \"seen\": false, \"action_pending\": true, "
                + "\"created_at\": \"07 Dec 2024, 09:00 AM\", \"_course_id\": 1, \"section_id\": 11, \"item_id\": 104}").getAsJsonObject());
        NotificationFragment fragment = shown("ben@example.com", "ben12345", 2);
        row(fragment.recyclerView, 0).findViewById(R.id.relative_notification).performClick();
        Intent item = nextStarted();
        assertEquals(104, item.getIntExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, 0));
        // The default passed here is 0, so reading -1 shows the screen wrote -1 into the intent
        // for a missing comment.
        assertEquals(-1, item.getIntExtra(CourseHomeActivity.EXTRA_TARGET_COMMENT_ID, 0));
    }
}
