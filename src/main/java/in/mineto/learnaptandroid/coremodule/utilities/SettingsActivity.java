/*
 * Runs the settings screen. It loads settings from the server, shows the selected country and the
 * app version and build, and offers country switching, password change and logout. onCreate binds
 * the views, fills in the version text and calls fetchSettings, which shows the loading panel. On
 * success it stores the country-switching flag and the selected country, shows the content, and
 * then starts fetchCountries, which appends server results to the countries list. A country change
 * round-trips through ChangeCountryActivity: changeCountryButtonClicked sends the current country,
 * and onActivityResult replaces both selectedCountry and countries with what comes back.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.views.DialogChangePassword;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Ties the startActivityForResult call in changeCountryButtonClicked to the branch in
     * onActivityResult that reads the chosen country.
     */
    private final static int ACTIVITY_RESULT_REQUEST_CODE_SETTINGS_COUNTRY_SELECTED = 1000;

    private TextView tvCountryName;
    private TextView tvAppVersion;
    private TextView tvTmBuildNumber;

    private LinearLayout llMainContentHolder;
    private RelativeLayout rlRetryHolder;
    private RelativeLayout rlLoadingHolder;

    private Country selectedCountry;
    /**
     * Stays false until a settings fetch succeeds, so the change-country button does nothing while
     * loading or after a failure.
     */
    private boolean switchingCountriesEnabled = false;

    /**
     * Filled by fetchCountries from several async responses, or replaced outright by the list
     * returned from ChangeCountryActivity.
     */
    private ArrayList<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        bindViews();

        setVersionAndBuildDetails();

        fetchSettings();
    }

    private void bindViews() {
        tvCountryName = findViewById(R.id.tv_country_name);
        tvAppVersion = findViewById(R.id.tv_app_version);
        tvTmBuildNumber = findViewById(R.id.tv_tm_build_number);
        llMainContentHolder = findViewById(R.id.ll_main_content_holder);
        rlRetryHolder = findViewById(R.id.rl_retry_holder);
        rlLoadingHolder = findViewById(R.id.rl_loading_holder);
    }

    private void fetchSettings() {
        // Shows only the spinner, so a retry from the failed state hides the retry panel while the
        // request runs.
        setupLayoutForState(ActivityState.loading);
        RetrofitHelper.getRetrofitService(this).fetchSettings(new CancelableCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Response response) {
                // The server flag decides whether changeCountryButtonClicked may open the country
                // picker.
                switchingCountriesEnabled = jsonObject.get("switchingCountriesEnabled").getAsBoolean();
                selectedCountry = TmUtility.getObjectFromJsonObject(jsonObject, "selectedCountry", Country.class);
                // The content is shown before the country lists arrive, so the screen becomes
                // usable while fetchCountries is still running.
                setupLayoutForState(ActivityState.loaded);
                fetchCountries();
            }

            @Override
            public void onFailure(RetrofitError error) {
                setupLayoutForState(ActivityState.failed);
            }
        });
    }

    private void setVersionAndBuildDetails() {
        tvAppVersion.setText(TmUtility.getAppVersionForDisplay(this));
        tvTmBuildNumber.setText(TmUtility.getTmAndroidBuildNumberForDisplay());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT_REQUEST_CODE_SETTINGS_COUNTRY_SELECTED) {
            if (resultCode == RESULT_OK && data != null) {
                // selectedCountry is overwritten even when the extra is absent; the label below
                // only changes when the returned data is complete.
                selectedCountry = data.getParcelableExtra("selectedCountry");
                countries = data.getParcelableArrayListExtra("countries");
                // The label is updated only when both extras came back and the country has a
                // non-empty name; otherwise the old text stays.
                if (countries != null && selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getName())) {
                    tvCountryName.setText(String.format("%s", selectedCountry.getName()));
                }
            }
        }
    }

    public void changePasswordButtonClicked(View view) {
        DialogChangePassword dialogChangePassword = DialogChangePassword.newInstance();
        // Shown with an empty fragment tag, so the dialog cannot later be found by tag.
        dialogChangePassword.show(getSupportFragmentManager(), "");
    }

    public void logoutButtonClicked(View view) {
        promptForLogout(this);
    }

    public void changeCountryButtonClicked(View view) {
        // Guarded by the flag from fetchSettings, so the picker opens only after the server has
        // allowed switching.
        if (!switchingCountriesEnabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedCountry", selectedCountry);
        Intent intent = new Intent(this, ChangeCountryActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_SETTINGS_COUNTRY_SELECTED);
    }

    public void backButtonClicked(View view) {
        onBackPressed();
    }

    public void retryButtonClicked(View view) {
        fetchSettings();
    }

    /**
     * Each state makes exactly one of the loading, content and retry holders visible and hides the
     * other two.
     */
    public void setupLayoutForState(ActivityState activityState) {
        if (activityState == ActivityState.loading) {
            rlLoadingHolder.setVisibility(View.VISIBLE);
            llMainContentHolder.setVisibility(View.GONE);
            rlRetryHolder.setVisibility(View.GONE);
        } else if (activityState == ActivityState.loaded) {
            rlLoadingHolder.setVisibility(View.GONE);
            llMainContentHolder.setVisibility(View.VISIBLE);
            rlRetryHolder.setVisibility(View.GONE);
            // A null selectedCountry leaves the country label at whatever the layout set.
            if (selectedCountry != null) tvCountryName.setText(String.format("%s", selectedCountry.getName()));
        } else if (activityState == ActivityState.failed) {
            rlLoadingHolder.setVisibility(View.GONE);
            llMainContentHolder.setVisibility(View.GONE);
            rlRetryHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three screen states used by setupLayoutForState; fetchSettings moves from loading to
     * either loaded or failed.
     */
    enum ActivityState {
        loading,
        loaded,
        failed
    }

    private void fetchCountries() {
        // Sends seven independent requests, passing 1 to 7 as the argument. Each success appends
        // to countries as it arrives, so the final order follows response arrival rather than the
        // index.
        for (int i = 1; i <= 7; i++) {
            RetrofitHelper.getRetrofitService(this).fetchCountriesForSettings(i, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Gson turns the "countries" array of each response into Country objects
                    // through a TypeToken for List<Country>.
                    ArrayList<Country> tempArrayList = new Gson().fromJson(jsonObject.get("countries").getAsJsonArray(), new TypeToken<List<Country>>() {
                    }.getType());
                    countries.addAll(tempArrayList);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request only shows a toast; countries from the other requests are
                    // still kept.
                    Toast.makeText(SettingsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void promptForLogout(final Context context) {

        // The same listener serves both buttons, and the which argument tells the logout button
        // from cancel.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Logout runs on this activity even though the dialog was built with the
                        // passed context.
                        User.logOut(SettingsActivity.this);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.prompt_logout_text)).setPositiveButton(context.getString(R.string.prompt_logout_logout), dialogClickListener)
                .setNegativeButton(context.getString(R.string.prompt_logout_cancel), dialogClickListener).setTitle(context.getString(R.string.prompt_logout_title));
        builder.show();
    }

}
