package zzd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.utilities.OnlinePlayerActivity;

public class ZzdScratchTest extends AppTestBase {
    @Test
    public void drm() {
        signIn("asha@example.com", "asha1234");
        String otp = java.util.Base64.getEncoder().encodeToString("{\"videoId\":\"vdo-103\"}".getBytes());
        Intent i = new Intent(context(), OnlinePlayerActivity.class).putExtra("OTP", otp).putExtra("PLAYBACKINFO", otp).putExtra("COURSEID", 1).putExtra("ITEMID", 103);
        org.robolectric.android.controller.ActivityController<OnlinePlayerActivity> c = Robolectric.buildActivity(OnlinePlayerActivity.class, i).setup();
        for (int k = 0; k < 65; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }
        waitFor(() -> true);
        try { Thread.sleep(2000); } catch (Exception e) {}
        waitFor(() -> true);
        System.out.println("ACTS " + backend.table("activities"));
    }
}
