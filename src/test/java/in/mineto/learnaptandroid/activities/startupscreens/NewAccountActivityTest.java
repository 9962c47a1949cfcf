/*
 * Robolectric test for sign-up. It starts from the get-started Sign up Intent, picks the second
 * country with the shared bottom-sheet helper, submits the form, and checks both the stored
 * session and the account the backend created.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.User;

public class NewAccountActivityTest extends AppTestBase {

    @Test
    public void createsTheAccountInTheChosenCountryAndLandsSignedIn() {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class,
                LoginActivityTest.fromGetStarted(R.id.btn_signUp)).setup().get();
        // Position 1 in the sheet is United Kingdom, the same index GetstartedActivityTest uses.
        GetstartedActivityTest.pickCountry(activity, 1);
        assertEquals("United Kingdom", ((TextView) activity.findViewById(R.id.text_choose_country_signup)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_full_name)).setText("Cara Diaz");
        ((EditText) activity.findViewById(R.id.et_email)).setText("cara@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("cara1234");
        activity.findViewById(R.id.btn_signUp).performClick();
        waitFor(activity::isFinishing);

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject created = backend.userByEmail("cara@example.com");
        // The new account must carry country id 2, so sheet position 1 maps to the country whose
        // id is 2, not to the index itself.
        assertEquals(2, created.get("_country_id").getAsInt());
        assertEquals(1, User.getSessionStatus(activity));
        // The live user's id must match the backend row, which ties the stored session to the
        // newly created account.
        assertEquals(created.get("id").getAsInt(), User.getLiveUser(activity).getId());
    }
}
