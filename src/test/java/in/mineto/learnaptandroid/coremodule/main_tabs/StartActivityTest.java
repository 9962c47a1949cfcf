/*
 * Drives the main tabbed screen as a signed-in user and checks how it is wired. Bottom-navigation
 * items move the view pager, and the drawer header shows the profile and jumps to the last page.
 * Drawer entries and the footer logo start their screens, the push token reaches the backend's
 * device_tokens table, and the home page's chat button becomes visible and starts a chooser
 * screen. All of this runs in one test method on a single activity, so later steps depend on the
 * page and profile state the earlier steps leave behind.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.Paytm.MyOrdersActivity;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.WebTab;
import in.mineto.learnaptandroid.coremodule.utilities.AppStorageAgent;
import in.mineto.learnaptandroid.coremodule.utilities.SettingsActivity;

public class StartActivityTest extends AppTestBase {

    /**
     * Clicks the view with this id and reports what it started: the intent's action when it has
     * one, as the share chooser does, otherwise the target class name; the click must start an
     * activity, or reading the next intent fails.
     */
    private static String clickAndGetStarted(StartActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void tabsDrawerTokenAndWhatsapp() {
        signIn("asha@example.com", "asha1234");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_parent);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Each selection should land on pager index (i + 1) % 5: post is page 1, explore 2,
        // notifications 3, menu 4, and home wraps to 0, so the loop checks every tab and ends on
        // home.
        int[] tabs = {R.id.navigation_post, R.id.navigation_explore, R.id.navigation_notifications, R.id.navigation_menu, R.id.navigation_home};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            assertEquals((i + 1) % 5, pager.getCurrentItem());
        }

        TextView name = activity.findViewById(R.id.tv_name_profile);
        // The profile name arrives asynchronously, so the test polls for it; the email is read
        // only after that, once the same load has filled the header.
        waitFor(() -> "Asha Verma".equals(name.getText().toString()));
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.tv_email_profile)).getText().toString());
        activity.findViewById(R.id.l_nav_header_main).performClick();
        // Tapping the header selects page 4, the same page the menu tab reached above.
        assertEquals(4, pager.getCurrentItem());

        assertEquals(MyOrdersActivity.class.getName(), clickAndGetStarted(activity, R.id.nav_my_order));
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(activity, R.id.nav_about));
        assertEquals(SettingsActivity.class.getName(), clickAndGetStarted(activity, R.id.nav_settings));
        assertEquals(Intent.ACTION_CHOOSER, clickAndGetStarted(activity, R.id.nav_share));
        assertEquals(WebTab.class.getName(), clickAndGetStarted(activity, R.id.iv_powered_by_teachmore));

        // The locally stored push token must appear on the server paired with user id 1, matched
        // as exact JSON text, so the field order in the row matters.
        String token = AppStorageAgent.getSharedStoredString("KEY_FCM_TOKEN", activity);
        waitFor(() -> backend.table("device_tokens").toString().contains("{\"token\":\"" + token + "\",\"user_id\":1}"));

        // The chat button belongs to the home page and turns visible asynchronously, so the test
        // selects home and waits before clicking it.
        navigation.setSelectedItemId(R.id.navigation_home);
        View fab = activity.findViewById(R.id.whatsappChatFloatingActionButton);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        assertEquals("in.mineto.learnaptandroid.coremodule.activities.homescreen.WhatsAppContactChooserActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
