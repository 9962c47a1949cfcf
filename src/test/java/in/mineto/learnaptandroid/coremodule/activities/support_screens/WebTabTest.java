/*
 * Checks that the "powered by" image on the start screen opens the in-app web tab, and that the
 * tab loads the platform's address and shows its title. The intent the start screen started is
 * read from its shadow and used to build the WebTab activity.
 */
package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;

public class WebTabTest extends AppTestBase {

    @Test
    public void thePoweredByLinkOpensInTheInAppWebTab() {
        signIn("asha@example.com", "asha1234");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_powered_by_teachmore).performClick();
        Intent tab = shadowOf(start).getNextStartedActivity();

        WebTab activity = Robolectric.buildActivity(WebTab.class, tab).setup().get();
        // The address is read back from the WebView's shadow as the last URL loaded into it.
        assertEquals("https://www.platform.example", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Platform", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
    }
}
