/*
 * Robolectric tests for password recovery. The screen opens pre-filled from the lastEmail extra
 * and sends that address to the backend. A registered address ends in an acknowledgement dialog,
 * while an unknown one sets an error on the email field and shows no dialog.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.R;

public class RecoverPasswordActivityTest extends AppTestBase {

    private static RecoverPasswordActivity open(String lastEmail) {
        // The lastEmail extra is what pre-fills the email field, as the first test asserts.
        Intent intent = new Intent(context(), RecoverPasswordActivity.class).putExtra("lastEmail", lastEmail);
        return Robolectric.buildActivity(RecoverPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheRecoveryMailToTheEmailItWasGiven() {
        RecoverPasswordActivity activity = open("asha@example.com");
        assertEquals("asha@example.com", ((EditText) activity.findViewById(R.id.editText_email)).getText().toString());
        activity.findViewById(R.id.textView_recoverPassword).performClick();
        // The request runs asynchronously, so the test waits for the dialog instead of reading it
        // straight after the click.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ack = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We have emailed you instructions to reset your password.", shadowOf(ack).getMessage().toString());
    }

    @Test
    public void anUnregisteredEmailShowsItsMessage() {
        RecoverPasswordActivity activity = open("nobody@example.com");
        TextInputLayout field = activity.findViewById(R.id.tl_email);
        activity.findViewById(R.id.textView_recoverPassword).performClick();
        // The expected text comes from the app's own string resource. The error is compared only
        // once it is non-null, because String.contentEquals throws on null.
        String notRegistered = activity.getString(R.string.error_forgotPassword_email_notRegistered);
        waitFor(() -> field.getError() != null && notRegistered.contentEquals(field.getError()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
