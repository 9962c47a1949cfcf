/*
 * Robolectric tests for the login screen. Each test starts it from the Intent that the get-started
 * screen's button actually emits, so the country extras match what the app passes. login fills the
 * identifier and password fields. The tests then submit with the button or the Enter key and check
 * the stored session, the server's error dialog, and the two legal links.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.User;

public class LoginActivityTest extends AppTestBase {

    /** The Intent the get-started screen's Log in (or Sign up) button puts, once the countries have loaded. */
    public static Intent fromGetStarted(int button) {
        // Builds a fresh get-started screen on each call, so every caller waits for one country
        // load before the click.
        GetstartedActivity start = Robolectric.buildActivity(GetstartedActivity.class).setup().get();
        // Waits for the same India label as GetstartedActivityTest, so the countries are in place
        // when the button is pressed.
        waitFor(() -> "India".contentEquals(((TextView) start.findViewById(R.id.text_choose_country_get_started)).getText()));
        start.findViewById(button).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    private static LoginActivity login(String id, String password) {
        // The Log in Intent carries selectedCountryIndex and the countries list, as traced in
        // GetstartedActivityTest.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, fromGetStarted(R.id.btn_logIn)).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_details)).setText(id);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        return activity;
    }

    @Test
    public void signsInByEmailStoringTheSessionAndLandsOnStart() {
        // The leading space and mixed case are on purpose: the login still succeeds, and the last
        // recorded login below keeps the text exactly as typed.
        LoginActivity activity = login(" Asha@Example.com", "asha1234");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, User.getSessionStatus(activity));
        User live = User.getLiveUser(activity);
        assertEquals(1, live.getId());
        assertEquals("Asha Verma", live.getFullName());
        // The stored auth key must equal the one the backend issued for user id 1, so the
        // session's key comes from the server's reply.
        assertEquals(backend.authKey(1), live.getAuthKey());
        assertEquals(" Asha@Example.com", User.getLastRecordLogin(activity));
    }

    @Test
    public void mobileNumberShowsCallingCodeAndEnterWithAWrongPasswordShowsTheServerMessage() {
        // A purely numeric identifier is handled as a mobile number, so the calling code of the
        // selected country appears; with no country picked that country is India, giving +91.
        LoginActivity activity = login("9876543210", "wrong-pass");
        TextView code = activity.findViewById(R.id.text_country_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("+91", code.getText().toString());

        // Enter on key up submits just like the button does. A wrong password brings the server's
        // message in a dialog, stores no session, and leaves the login button enabled.
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid login or password.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(User.isSessionContinue(activity));
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        // Empty credentials are enough here, because nothing is submitted.
        LoginActivity activity = login("", "");
        TextView terms = activity.findViewById(R.id.tvTermsAndPolicy);
        // The text holds exactly two clickable spans, terms first and privacy second. Each span
        // opens the about screen with a different auto-navigate key.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("TERMS_AND_CONDITIONS", about.getStringExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN"));
        links[1].onClick(terms);
        assertEquals("PRIVACY_POLICY", shadowOf(activity).getNextStartedActivity().getStringExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN"));
    }
}
