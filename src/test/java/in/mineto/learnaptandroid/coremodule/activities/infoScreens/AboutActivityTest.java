/*
 * Checks the about screen, where each of five rows starts WebViewActivity with a page URL and a
 * title. The second test shows that the screen opens the requested page as soon as it starts when
 * given the auto-navigate extra. When the coming-from-sign-in flag is also set, the screen
 * finishes itself behind that page.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.utilities.WebViewActivity;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void eachPageOpensInTheWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The three arrays are parallel, so index i pairs a row with its page slug and its title.
        int[] rows = {R.id.ll_about_us, R.id.ll_contact_us, R.id.ll_privacy_policy, R.id.ll_terms_condition, R.id.ll_cancellation_refunds};
        String[] pages = {"about-us", "contact-us", "privacy-policy", "terms-and-conditions", "cancellation-and-refunds"};
        String[] titles = {"About Us", "Contact Us", "Privacy Policy", "Terms and Conditions", "Cancellation and Refunds"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // Each call takes the most recently started intent, so every loop pass reads the
            // intent of its own click.
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The URL is the app-coded API base followed by "/web_views/" and the page slug.
            assertEquals(RetrofitHelper.apiBaseUrlWithAppCode(about) + "/web_views/" + pages[i], page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("page_title"));
        }
    }

    @Test
    public void opensTheAskedPageAtOnceAndClosesBehindItWhenComingFromSignIn() {
        Intent intent = new Intent(context(), AboutActivity.class)
                .putExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN", "PRIVACY_POLICY")
                .putExtra("BOOLEAN_COMING_FROM_LOGIN_SIGNUP_SCREEN", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The page is started during setup, with no click.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals("Privacy Policy", page.getStringExtra("page_title"));
        assertEquals(RetrofitHelper.apiBaseUrlWithAppCode(about) + "/web_views/privacy-policy", page.getStringExtra("url"));
        assertTrue(about.isFinishing());
    }
}
