/*
 * Robolectric tests for the splash screen. It waits for a short delay on the main looper, then
 * opens the get-started screen, or the start screen when a session exists. Extras for an app link
 * and a tapped push notification are carried into the start Intent. A recreate during the delay
 * must still open the next screen only once.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationGeneralNotificationData;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutSessionRoutesToGetStarted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric's paused looper runs delayed posts only when time is advanced, and 700 ms
        // covers the splash delay; nothing is started before this line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GetstartedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSessionForwardsAppLinkAndTappedPushToStart() {
        signIn("asha@example.com", "asha1234");
        // Only this link's round trip into the start Intent is checked, not where it points.
        Uri link = Uri.parse("https://www.sampleacademy.example/posts");
        Intent tap = new Intent(context(), SplashActivity.class)
                .putExtra("URI_APP_LINK", link)
                .putExtra("notificationType", "user_notification_general")
                .putExtra("targetScreenCode", "profile");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("BOOLEAN_APP_LINK_CLICKED", false));
        assertEquals(link, next.getParcelableExtra("URI_APP_LINK"));
        assertTrue(next.getBooleanExtra("BOOLEAN_PUSH_NOTIFICATION_CLICKED", false));
        // The raw push extras come back as a parcelable inside a nested bundle, and its type and
        // target screen must match the extras given to the splash.
        Bundle push = next.getBundleExtra("BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA");
        TmFcmUserNotificationGeneralNotificationData data = push.getParcelable("CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA");
        assertEquals("user_notification_general", data.getNotificationType());
        assertEquals("profile", data.getTargetScreenCode());
        // Once it has forwarded, the splash must also be finishing.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rotatedDuringTheDelayOpensTheNextScreenOnce() {
        signIn("asha@example.com", "asha1234");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // recreate destroys and rebuilds the activity while its delayed post is still pending, as
        // a rotation would; if both instances' posts ran, two start Intents would be queued.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second nextStarted returning null shows that exactly one start Intent was produced
        // across both instances.
        assertNull(nextStarted());
    }
}
