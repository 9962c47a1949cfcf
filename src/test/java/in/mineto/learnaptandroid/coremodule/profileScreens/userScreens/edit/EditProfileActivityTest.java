/*
 * Drives the profile editor against the test backend. Saving an email already in use shows the
 * server's field error and leaves the stored user unchanged, while valid details are saved and
 * reach the live user. A gallery photo is uploaded and linked to the profile, and the password
 * dialog rejects a wrong current password before accepting the right one. form signs in, builds
 * the activity and returns the basic-info fragment's view; it also keeps the activity in a field
 * for later waits and intent checks.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.views.DialogChangePassword;

public class EditProfileActivityTest extends AppTestBase {

    /**
     * Set by form and read afterwards; each test calls form first.
     */
    private EditProfileActivity activity;

    /** Signs the seeded user in (by the email the stand-in holds now) and opens the form, as the profile card does. */
    private View form(int userId, String password) {
        // The login email is read from the backend's current record, so sign-in still works after
        // another test has changed it.
        signIn(backend.user(userId).get("email").getAsString(), password);
        activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof EditBasicInfo) return f.getView();
        // Fails the test when the basic-info page is not among the fragments.
        throw new AssertionError("no basic info page");
    }

    private static void set(View form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    private static CharSequence error(View form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    @Test
    public void aTakenEmailShowsTheServersErrorAndValidDetailsAreSaved() {
        View form = form(1, "asha1234");
        set(form, R.id.editText_firstName, "Asha Rao");
        set(form, R.id.editText_email, "ben@example.com");
        form.findViewById(R.id.bn_update).performClick();
        // The error is compared by its string form, so a null error becomes "null" and never
        // matches.
        waitFor(() -> "Email has already been taken".contentEquals(String.valueOf(error(form, R.id.tl_email))));
        // The rejected save left full_name at its seeded value.
        assertEquals("Asha Verma", backend.user(1).get("full_name").getAsString());

        set(form, R.id.editText_email, "asha.rao@example.com");
        set(form, R.id.editText_phone, "9876500000");
        // A one-element array lets the listener lambda increment the count.
        int[] changes = {0};
        User.UserDetailChangeListener counter = () -> changes[0]++;
        User.registerUserChangeListener(counter);
        form.findViewById(R.id.bn_update).performClick();
        // The activity finishing marks a successful save.
        waitFor(activity::isFinishing);
        // The saved user is stored at once and then fetched again; the refetch lands here, not in the next test.
        waitFor(() -> changes[0] >= 2);
        // Deregistering keeps this counter from being called after the test ends.
        User.deregisterUserChangeListener(counter);
        JsonObject saved = backend.user(1);
        assertEquals("Asha Rao", saved.get("full_name").getAsString());
        assertEquals("asha.rao@example.com", saved.get("email").getAsString());
        assertEquals("9876500000", saved.get("mobile_number").getAsString());
        // The locally held live user carries the new email as well.
        assertEquals("asha.rao@example.com", User.getLiveUser(activity).getEmail());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploadedThroughThePresignedUrl() throws Exception {
        View form = form(1, "asha1234");
        form.findViewById(R.id.imageView_profilePic).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is set to serve a file fetched from the backend for this gallery
        // URI, and receiveResult then returns that URI as if it were picked in the chooser.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new URL(backend.baseUrl() + "/files/picked.png").openStream());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        form.findViewById(R.id.bn_update).performClick();

        // The saved image URL is polled until it contains the /uploads/11/ segment.
        waitFor(() -> backend.user(1).getAsJsonObject("profile_image").get("original_image_url").getAsString().contains("/uploads/11/"));
        String url = backend.user(1).getAsJsonObject("profile_image").get("original_image_url").getAsString();
        // The path after the base URL is looked up in the backend's upload store and must hold at
        // least one byte.
        assertTrue(backend.upload(url.substring(backend.baseUrl().length())).length > 0);
    }

    @Test
    public void changesThePasswordOnlyWithTheRightCurrentOne() {
        View form = form(2, "ben12345");
        form.findViewById(R.id.textView_changePassword).performClick();
        // The password dialog is shown as a fragment tagged "Buddy as" and may attach after the
        // click, so the test waits for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Buddy as") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("Buddy as").getView();
        set(dialog, R.id.editText_currentPassword, "not-bens");
        set(dialog, R.id.editText_newPassword, "ben56789");
        set(dialog, R.id.editText_confirmNewPassword, "ben56789");
        dialog.findViewById(R.id.button_changePassword).performClick();
        // A wrong current password shows a toast and puts the same message on the field as its
        // error.
        waitFor(() -> "Current password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Current password is incorrect.", String.valueOf(error(dialog, R.id.tl_currentPassword)));

        set(dialog, R.id.editText_currentPassword, "ben12345");
        dialog.findViewById(R.id.button_changePassword).performClick();
        waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The backend record's _password now holds the new value.
        assertEquals("ben56789", backend.user(2).get("_password").getAsString());
        // After a successful change the dialog is either gone from the manager or no longer added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Buddy as") == null
                || !((DialogChangePassword) activity.getSupportFragmentManager().findFragmentByTag("Buddy as")).isAdded());
    }
}
