/*
 * Walks the password recovery flow from the log-in screen through the options screen to the OTP
 * screen, which pages from a sender page to a verification page. A correct code opens a "Reset
 * Password" dialog, and saving a new password there signs the user in. The tests also cover a
 * rotation before the send, a reply that arrives after a rotation, and the resend countdown in
 * mobile mode. The helpers type into a page field and press its button, and read the message of
 * the latest alert.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.LoginActivity;
import in.mineto.learnaptandroid.activities.startupscreens.LoginActivityTest;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.User;

public class OTPActivityTest extends AppTestBase {

    /** Log in -> Forgot password -> the chosen option, as the app reaches the OTP screen. */
    private static OTPActivity openFromLogin(int option) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivityTest.fromGetStarted(R.id.btn_logIn)).setup().get();
        login.findViewById(R.id.btn_forgotPassword).performClick();
        RecoverPasswordOptionsActivity options = Robolectric.buildActivity(RecoverPasswordOptionsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        options.findViewById(option).performClick();
        return Robolectric.buildActivity(OTPActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
    }

    private static void type(Fragment page, int field, String text, int button) {
        ((TextView) page.getView().findViewById(field)).setText(text);
        page.getView().findViewById(button).performClick();
    }

    private static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown yet, so the wait keeps going instead of
        // failing.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    @Test
    public void emailOtpRejectsAWrongCodeThenResetsThePasswordAndSignsIn() {
        OTPActivity activity = openFromLogin(R.id.btn_email);
        assertEquals(OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL, activity.activeMode);
        type(activity.otpSenderFragment, R.id.et_mobile, "asha@example.com", R.id.btn_action);
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);
        // Reads the code the backend issued for this email, so it must run after the verification
        // page is showing.
        String code = backend.otpFor("asha@example.com");

        // A code that is not the issued one must be rejected with an alert before the correct code
        // is entered.
        type(activity.otpVerificationFragment, R.id.et_otp, "abc", R.id.btn_action);
        waitFor(() -> "The OTP is incorrect or has expired.".equals(latestAlert()));

        type(activity.otpVerificationFragment, R.id.et_otp, code, R.id.btn_action);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Reset Password") != null);
        DialogChangePassword reset = (DialogChangePassword) activity.getSupportFragmentManager().findFragmentByTag("Reset Password");
        ((TextView) reset.getView().findViewById(R.id.editText_newPassword)).setText("fresh-pass");
        type(reset, R.id.editText_confirmNewPassword, "fresh-pass", R.id.button_changePassword);
        // A session status of 1 is what the test waits for after the password change.
        waitFor(() -> User.getSessionStatus(activity) == 1);

        // The new password is checked on the backend's row for user 1.
        assertEquals("fresh-pass", backend.user(1).get("_password").getAsString());
        assertEquals(1, User.getLiveUser(activity).getId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterARotationTheEmailStillReachesTheVerificationPage() {
        // Builds a fresh OTPActivity from the intent that the log-in flow produced, so its
        // controller can be recreated.
        ActivityController<OTPActivity> controller = Robolectric.buildActivity(OTPActivity.class, openFromLogin(R.id.btn_email).getIntent()).setup();
        controller.recreate();
        OTPActivity activity = controller.get();
        // After recreation the sender page is looked up among the attached fragments so that the
        // restored instance gets the input.
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page instanceof OTPSenderFragment) type(page, R.id.et_mobile, "asha@example.com", R.id.btn_action);
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);
        type(activity.otpVerificationFragment, R.id.et_otp, backend.otpFor("asha@example.com"), R.id.btn_action);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Reset Password") != null);
    }

    @Test
    public void aReplyThatComesAfterARotationIsDropped() {
        ActivityController<OTPActivity> controller = Robolectric.buildActivity(OTPActivity.class, openFromLogin(R.id.btn_email).getIntent()).setup();
        // The send is pressed and the activity is recreated before the reply is processed, so the
        // reply arrives for an activity that is gone.
        type(controller.get().otpSenderFragment, R.id.et_mobile, "ben@example.com", R.id.btn_action);
        controller.recreate();
        settle();
        // The only check is that the server issued a code, which shows the request went out. The
        // test also requires that nothing fails while the late reply is handled.
        assertNotNull(backend.otpFor("ben@example.com"));
    }

    @Test
    public void mobileOtpResendsAfterTheCountdownAndTheRightCodeOpensTheResetDialog() {
        OTPActivity activity = openFromLogin(R.id.btn_mobile);
        assertEquals(OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE, activity.activeMode);
        type(activity.otpSenderFragment, R.id.et_mobile, "9876543210", R.id.btn_action);
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);
        TextView resend = activity.otpVerificationFragment.getView().findViewById(R.id.btn_resend_otp);
        // Advances the main looper by 61 seconds so the countdown runs out and the resend button
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(android.view.View.VISIBLE, resend.getVisibility());

        resend.performClick();
        // Two toasts are expected, one for the first send and one for the resend.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("An OTP has been sent to 9876543210.", ShadowToast.getTextOfLatestToast());
        type(activity.otpVerificationFragment, R.id.et_otp, backend.otpFor("9876543210"), R.id.btn_action);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Reset Password") != null);
    }
}
