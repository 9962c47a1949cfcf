/*
 * Tests the messaging service. It covers token registration depending on session state, topic
 * subscribe and unsubscribe, and the GCM registration service's global topic. It also checks how
 * data messages become tray notifications with a channel, a title and one of four styles. receive
 * clears the tray, delivers one message and returns the first notification, or null when none was
 * posted; the final assertions use that null for messages that must be dropped.
 */
package in.mineto.learnaptandroid.coremodule.models.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.TmUtility;
import in.mineto.learnaptandroid.coremodule.utilities.gcm.RegistrationIntentService;

public class TmFirebaseMessagingServiceTest extends AppTestBase {

    /**
     * Linear scan of the device_tokens table, comparing each row's token string.
     */
    private boolean tokenOnServer(String token) {
        for (JsonElement e : backend.table("device_tokens")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void newTokenIsRegisteredOnlyWhenSignedInAndTopicsAreKept() {
        TmFirebaseMessagingService service = Robolectric.buildService(TmFirebaseMessagingService.class).create().get();
        // The session is set to 0 before the first token arrives, and that token is expected to
        // stay off the server.
        User.setSessionStatus(0, context());
        service.onNewToken("token-signed-out");
        signIn("asha@example.com", "asha1234");
        service.onNewToken("token-signed-in");
        waitFor(() -> tokenOnServer("token-signed-in"));
        // Checked only after the signed-in token has been seen, which gives the first token the
        // same time to arrive.
        assertFalse(tokenOnServer("token-signed-out"));

        // Subscribing to both topics and then unsubscribing from logged_out_users leaves only
        // logged_in_users of the two.
        TmNotificationTopicHelper.subscribeToTopic(TmNotificationTopicHelper.TmNotificationTopic.logged_in_users);
        TmNotificationTopicHelper.subscribeToTopic(TmNotificationTopicHelper.TmNotificationTopic.logged_out_users);
        TmNotificationTopicHelper.unsubscribeFromTopic(TmNotificationTopicHelper.TmNotificationTopic.logged_out_users);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("logged_in_users"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("logged_out_users"));

        // handleIntent runs the intent service's work directly on the test thread; afterwards the
        // GCM pub/sub instance lists /topics/global.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        assertTrue(GcmPubSub.getInstance(context()).getSubscribedTopics().contains("/topics/global"));
    }

    /**
     * Same pairwise reading as tap in the click-handler test; an odd number of arguments throws.
     */
    private static Map<String, String> data(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Notification receive(Map<String, String> data) {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.buildService(TmFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void eachTypeBecomesATrayNotificationWithItsStyle() {
        // The image URL points at the test backend, so the big picture and the large icon can be
        // downloaded.
        String icon = backend.baseUrl() + "/files/icon.png";
        Notification n = receive(data("notificationType", "user_notification_post_update", "postId", "2",
                "nbContentTitle", "New post", "nbChannelId", "posts", "nbStyle", "BigTextStyle", "nbBigTextStyleBigText", "Long text"));
        // nbChannelId becomes the channel id and a channel of that name is created on the manager;
        // nbContentTitle sets the title, and nbBigTextStyleBigText the expanded text.
        assertEquals("posts", n.getChannelId());
        assertEquals("New post", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("posts") != null);

        n = receive(data("notificationType", "user_notification_general", "nbStyle", "BigPictureStyle",
                "nbBigPictureStyleBigPictureUrl", icon, "nbLargeIcon", icon));
        // With no nbChannelId given, this type lands on channel GENERAL; BigPictureStyle adds
        // EXTRA_PICTURE once the image has loaded.
        assertEquals("GENERAL", n.getChannelId());
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));

        n = receive(data("notificationType", "admin_notification_user_liked_a_post", "nbStyle", "InboxStyle",
                "nbInboxStyleLine1", "one", "nbInboxStyleLine2", "two"));
        // The numbered keys nbInboxStyleLine1 and nbInboxStyleLine2 give two text lines.
        assertEquals(2, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);

        n = receive(data("notificationType", "user_notification_user_replied_on_your_post_comment", "nbStyle", "MessagingStyle",
                "nbMessagingStyleMessage1Text", "Hi", "nbMessagingStyleMessage1Time", "1000", "nbMessagingStyleMessage1SenderName", "Ben",
                "nbMessagingStyleMessage2Text", "Hello", "nbMessagingStyleMessage2Time", "2000", "nbMessagingStyleMessage2SenderName", "Asha"));
        // Each MessagingStyle message takes its text, time and sender under the same number, so
        // two complete sets give two messages.
        assertEquals(2, n.extras.getParcelableArray(Notification.EXTRA_MESSAGES).length);

        // A message with no notificationType posts nothing, and neither does an update notice
        // whose version equals the running app's version header value.
        assertNull(receive(data("nbContentTitle", "no type")));
        assertNull(receive(data("notificationType", "user_notification_app_update_notification",
                "googlePlayStoreVersionNumber", TmUtility.getAppVersionForApiHeader(context()))));
    }
}
