/*
 * Robolectric tests for the get-started screen, which loads a country list, shows three slides and
 * passes the chosen country to the login screen. The first test walks the normal path through
 * pickCountry and the Log in button. The second sets the tm.api.host property to an unreachable
 * port to force the retry path, then restores the backend address and retries. The third checks
 * that an existing session skips the screen. The sign-up tests reuse pickCountry and layOut to
 * open the same bottom sheet.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Country;

public class GetstartedActivityTest extends AppTestBase {

    @Test
    public void loadsCountriesShowsSlidesAndHandsTheChosenCountryToLogin() {
        GetstartedActivity activity = Robolectric.buildActivity(GetstartedActivity.class).setup().get();
        TextView country = activity.findViewById(R.id.text_choose_country_get_started);
        // Countries load asynchronously, and the label reading India is the signal that the list
        // has arrived; every assertion below depends on it.
        waitFor(() -> "India".contentEquals(country.getText()));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Sheet position 1 is expected to be United Kingdom, and the login Intent later carries
        // this same index, 1.
        pickCountry(activity, 1);
        assertEquals("United Kingdom", country.getText().toString());

        activity.findViewById(R.id.btn_logIn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("selectedCountryIndex", -1));
        // The login Intent carries the whole loaded list, which holds two countries with this
        // backend, along with the index.
        assertEquals(2, login.<Country>getParcelableArrayListExtra("countries").size());
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgain() {
        // Port 1 on loopback refuses the connection, so the country request fails and the screen
        // shows its retry button and a toast.
        System.setProperty("tm.api.host", "http://127.0.0.1:1");
        GetstartedActivity activity = Robolectric.buildActivity(GetstartedActivity.class).setup().get();
        View retry = activity.findViewById(R.id.retry_button);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Failed to load countries. Please try again.", ShadowToast.getTextOfLatestToast());

        // The property is put back before the click, because the retry sends a new request to
        // whatever host is set at that moment.
        System.setProperty("tm.api.host", backend.baseUrl());
        retry.performClick();
        waitFor(() -> "India".contentEquals(((TextView) activity.findViewById(R.id.text_choose_country_get_started)).getText()));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void liveSessionGoesStraightOn() {
        signIn("asha@example.com", "asha1234");
        GetstartedActivity activity = Robolectric.buildActivity(GetstartedActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the country sheet from the screen's country row and taps the country at that position. */
    static void pickCountry(AppCompatActivity activity, int position) {
        activity.findViewById(R.id.constraint_choose_country).performClick();
        // The sheet is added under the tag bottomsheet only after the click is handled, so the
        // lookup is repeated until the fragment exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomsheet") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomsheet");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerview_country);
        // A RecyclerView inside a dialog gets no layout here by itself, so without this step
        // findViewHolderForAdapterPosition returns null and the click throws.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Measures and lays out a view at exactly 480 by 800 pixels, so a RecyclerView binds the rows
     * that fit in that area; rows below it get no view holder.
     */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
