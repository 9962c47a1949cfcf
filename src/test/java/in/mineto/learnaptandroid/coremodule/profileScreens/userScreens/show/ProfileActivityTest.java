/*
 * Checks that the profile screen, opened for the signed-in user, loads that user's web profile in
 * its WebView, and that the page's "app" JavaScript bridge opens the edit-profile screen.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit.EditProfileActivity;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

public class ProfileActivityTest extends AppTestBase {

    @Test
    public void loadsTheLiveUsersWebProfileWhoseEditLinkOpensEditProfile() {
        signIn("asha@example.com", "asha1234").launchProfileScreen(context());
        // Robolectric only records started activities, so the profile activity is built from the
        // intent the launch recorded.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        // The 1 in the path is the signed-in user's id, the same user the settings tests read as
        // backend.user(1).
        assertEquals(RetrofitHelper.apiBaseUrlWithAppCode(activity) + "/web_views/profile/1/android", shadowOf(page).getLastLoadedUrl());

        ((ProfileActivity.WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("app")).editProfile();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
