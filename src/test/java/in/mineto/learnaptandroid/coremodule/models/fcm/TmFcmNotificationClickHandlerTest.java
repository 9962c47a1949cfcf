/*
 * Checks where a tapped push notification leads. tap builds a data message from key/value pairs,
 * lets the messaging service post it, and takes the saved intent out of the tray notification's
 * PendingIntent. It then starts the main screen with that intent; each check reads either the
 * selected pager page or the next screen started. One test goes through the splash screen first,
 * advancing the main looper so the splash hands over to the main screen.
 */
package in.mineto.learnaptandroid.coremodule.models.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.SplashActivity;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.Paytm.WebViewShowActivity;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class TmFcmNotificationClickHandlerTest extends AppTestBase {

    /** Posts a push message and opens StartActivity with the intent of its tray notification. */
    private static StartActivity tap(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Pairs are read two at a time, so kv must have an even length; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the tray first ensures that notification 0 is the one just posted.
        nm.cancelAll();
        Robolectric.buildService(TmFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
        // Robolectric keeps the intent a PendingIntent was built from; that is the intent a real
        // tap would deliver.
        Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static Intent opened() {
        Intent[] next = {null};
        // The assignment inside the lambda keeps the intent that ended the wait, so it can be
        // returned.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static int tab(StartActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager_parent)).getCurrentItem();
    }

    @Test
    public void aTrayTapGoesThroughSplashToTheItem() {
        signIn("asha@example.com", "asha1234");
        Intent tray = new Intent(context(), SplashActivity.class).putExtra("notificationType", "user_notification_general")
                .putExtra("targetScreenCode", "item").putExtra("courseSlug", "java-basics").putExtra("sectionId", "11").putExtra("itemId", "101");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tray).setup().get();
        // Advancing the main looper by 700 ms lets the splash's pending work run and start the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The main screen is built from the intent the splash started, which should carry the tray
        // extras forward.
        Robolectric.buildActivity(StartActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Intent item = opened();
        // The string extras arrive as ints: the slug resolves to course 1, and itemId "101"
        // becomes EXTRA_TARGET_ITEM_INDEX 101.
        assertEquals(1, ActiveCourseManager.getCourse(item.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId());
        assertEquals(101, item.getIntExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, -1));
    }

    @Test
    public void eachTypeOpensWhatItNames() {
        signIn("asha@example.com", "asha1234");
        // all_posts selects page 1 and profile selects page 4.
        assertEquals(1, tab(tap("notificationType", "user_notification_general", "targetScreenCode", "all_posts")));
        assertEquals(4, tab(tap("notificationType", "user_notification_general", "targetScreenCode", "profile")));

        tap("notificationType", "user_notification_general", "targetScreenCode", "collection", "collectionSlug", "starter-pack");
        assertEquals(CollectionHomeActivity.class.getName(), opened().getComponent().getClassName());

        // A post update opens WebViewShowActivity with POST_ID "2" and also leaves the main screen
        // on page 1; a reply notification for a comment on that post opens the same post.
        StartActivity posts = tap("notificationType", "user_notification_post_update", "postId", "2");
        Intent post = opened();
        assertEquals(WebViewShowActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("POST_ID"));
        assertEquals(1, tab(posts));
        tap("notificationType", "user_notification_user_replied_on_post_comment_you_replied_on", "postId", "2", "commentId", "3", "replyId", "4");
        assertEquals("2", opened().getStringExtra("POST_ID"));

        // For an item-comment reply, the commentId and replyId strings are passed on as int extras
        // 1 and 2.
        tap("notificationType", "admin_notification_user_replied_on_item_comment", "courseId", "1", "sectionId", "11",
                "itemId", "101", "commentId", "1", "replyId", "2");
        Intent reply = opened();
        assertEquals(1, reply.getIntExtra(CourseHomeActivity.EXTRA_TARGET_COMMENT_ID, -1));
        assertEquals(2, reply.getIntExtra(CourseHomeActivity.EXTRA_TARGET_REPLY_ID, -1));

        // With version 99.0 an update dialog is expected; pressing its positive button starts an
        // intent whose data is the store link.
        tap("notificationType", "user_notification_app_update_notification", "appUpdateDialogTitle", "Update",
                "googlePlayStoreLink", "https://play.example/app", "googlePlayStoreVersionNumber", "99.0");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.example/app", opened().getDataString());
    }
}
