/*
 * Exercises the settings screen against the local server in four cases: recovery after a failed
 * first load, changing the country, a user whose stored country id matches no country, and a
 * confirmed logout. The country test follows the change through the picker to the server's user
 * row, the application's currency listener, the settings screen's result handling and a checkout
 * price. The static tap helper, also used by other tests, clicks the first view whose visible text
 * matches.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivity;
import in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivityTest;
import in.mineto.learnaptandroid.coremodule.BuildConfig;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest;
import in.mineto.learnaptandroid.coremodule.models.User;

public class SettingsActivityTest extends AppTestBase {

    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // the text may show only once the screen's data has come
        waitFor(() -> {
            // findViewsWithText adds to the list it is given, so found is emptied on every check.
            // FIND_VIEWS_WITH_TEXT matches any text that contains the string, ignoring case.
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void afterAFailedLoadRetryShowsTheCountryVersionAndBuild() {
        signIn("asha@example.com", "asha1234");
        // Port 1 is not where the server listens, so the first load fails and shows the retry
        // holder. The server's own address is set again before Retry is tapped.
        System.setProperty("tm.api.host", "http://127.0.0.1:1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_retry_holder).getVisibility() == View.VISIBLE);

        System.setProperty("tm.api.host", backend.baseUrl());
        tap(activity, "Retry");
        waitFor(() -> "India".contentEquals(text(activity, R.id.tv_country_name).getText()));
        assertEquals("Version 1.7.0 (75)", text(activity, R.id.tv_app_version).getText().toString());
        assertEquals("Build " + BuildConfig.tmAndroidBuildNumber, text(activity, R.id.tv_tm_build_number).getText().toString());
    }

    @Test
    public void changingTheCountrySavesItAndBroadcastsTheNewCurrency() {
        signIn("asha@example.com", "asha1234");
        AtomicReference<String> currency = new AtomicReference<>();
        // The AtomicReference lets the listener lambda keep the new currency symbol for the wait
        // and the assertion below.
        ForTrainerApplication.getInstance().setCurrencyListener(currency::set);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView country = text(settings, R.id.tv_country_name);
        waitFor(() -> "India".contentEquals(country.getText()));

        ((View) country.getParent()).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        ChangeCountryActivity change = Robolectric.buildActivity(ChangeCountryActivity.class, pick).setup().get();
        RecyclerView list = change.findViewById(R.id.recyclerview_country);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) == 0);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
        // laid out before position 1 is clicked.
        GetstartedActivityTest.layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> currency.get() != null);

        assertEquals("£", currency.get());
        // Position 1 is the United Kingdom. The server's update-current-country endpoint has
        // stored its id, 2, as the user's _country_id.
        assertEquals(2, backend.user(1).get("_country_id").getAsInt());
        // Robolectric does not pass the picker's result back by itself, so its result code and
        // intent are delivered to the settings activity here.
        shadowOf(settings).receiveResult(pick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("United Kingdom", country.getText().toString());
        // The checkout price uses £ because the server's money() takes the symbol of the user's
        // current country.
        assertEquals("£499", ((TextView) CheckoutActivityTest.checkoutCourse(2).findViewById(R.id.tv_final_price)).getText().toString());
    }

    @Test
    public void aUserWithNoSelectedCountryStillGetsTheSettings() {
        // Country id 99 is above zero, so the server's countryId() keeps it rather than falling
        // back to the default. No country has that id, so none is marked selected and
        // /user/settings returns a null selectedCountry.
        backend.insert("users", JsonParser.parseString("{\"id\": 92, \"full_name\": \"Omar Away\", \"email\": \"omar@example.com\", "
                + "\"mobile_number\": \"\", \"profile_image\": {\"id\": 93}, \"_password\": \"omar1234\", \"_country_id\": 99}").getAsJsonObject());
        signIn("omar@example.com", "omar1234");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_main_content_holder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndLandsOnGetStarted() {
        signIn("asha@example.com", "asha1234");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(activity, "Logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetstartedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, User.getSessionStatus(activity));
        // The server's /users/logout removes _auth_key, after which who() matches no request that
        // carries the old key.
        assertFalse(backend.user(1).has("_auth_key"));
    }
}
