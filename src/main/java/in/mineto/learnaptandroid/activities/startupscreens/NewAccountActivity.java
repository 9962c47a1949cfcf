/*
 * The activity takes a country list and a selected index from its caller, shows that country's
 * name and calling code, and lets the user switch countries through a bottom sheet whose choice
 * comes back through onActivityResult. Tapping sign-up locks the form and shows a loading overlay
 * while the createAccount request runs. On success it stores the session and opens StartActivity.
 * On failure it unlocks the form and shows either the server's per-field messages (HTTP 422) or a
 * generic toast. Pressing back returns the list and index, possibly changed, to the caller.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.utilities.TmExtra;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates an account from name, email, mobile number, password and the chosen country, signs the
 * new user in as LoginActivity does, and hands the country list back to the previous screen.
 */
public class NewAccountActivity extends AppCompatActivity {

    EditText etFullName, etEmail, etMobileNumber, etPassword;
    TextView btnSignUp, textCountryCode, textChooseCountry, tvTermsAndPolicy;
    RelativeLayout rlMainLoadingHolder;
    ConstraintLayout constraintChooseCountry;
    Context context;
    /**
     * Position in countries, not a country id; every use reads
     * countries.get(selectedCountryIndex), so it must stay within the list's range.
     */
    int selectedCountryIndex;
    /**
     * Used both as the request code matched in onActivityResult and as the result code set in
     * onBackPressed.
     */
    private static final int RC_COUNTRY = 1000;
    ArrayList<Country> countries = new ArrayList<Country>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);

        // Views must be bound before refreshUIBasedOnSelectedCountry writes to them a few lines
        // below.
        bindViews();
        context = this;
        // Same extras as LoginActivity: a non-empty "countries" list and an index within it.
        countries = getIntent().getParcelableArrayListExtra("countries");
        // Defaults to 0, the first country, when the caller sent no index.
        selectedCountryIndex = getIntent().getIntExtra("selectedCountryIndex", 0);
        refreshUIBasedOnSelectedCountry();
        setClickListener();
    }

    private void bindViews() {
        etFullName = findViewById(R.id.et_full_name);
        etEmail = findViewById(R.id.et_email);
        etMobileNumber = findViewById(R.id.et_mobile_number);
        etPassword = findViewById(R.id.et_password);
        btnSignUp = findViewById(R.id.btn_signUp);
        textCountryCode = findViewById(R.id.text_country_code);
        textChooseCountry = findViewById(R.id.text_choose_country_signup);
        tvTermsAndPolicy = findViewById(R.id.tvTermsAndPolicy);
        rlMainLoadingHolder = findViewById(R.id.rl_main_loading_holder);
        constraintChooseCountry = findViewById(R.id.constraint_choose_country);
    }

    private void refreshUIBasedOnSelectedCountry() {
        // Throws if countries is null or the index is out of range, so a caller that sends no list
        // cannot open this screen.
        Country selectedCountry = countries.get(selectedCountryIndex);
        textChooseCountry.setText(selectedCountry.getName());
        textCountryCode.setText(selectedCountry.getCallingCode());
        // Only the hint text depends on the flag; the request sends the field as typed, empty or
        // not.
        etMobileNumber.setHint(selectedCountry.isMobileNumberRequired() ? "Mobile number" : "Mobile number (optional)");
        // The country can only be changed when there is more than one.
        constraintChooseCountry.setVisibility(countries.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void setClickListener() {
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpButtonClicked();
            }
        });
        constraintChooseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet gets the current list and index.
                CountryBottomSheetDialogFragment.open(NewAccountActivity.this, countries, selectedCountryIndex);
            }
        });
        // The activity is passed both as the Context that builds the intent and as the Activity
        // that starts it and sets its transition.
        setupClickableTermsAndPrivacyText(this, this, tvTermsAndPolicy);
    }

    /**
     * Fills textView with the terms line. "Terms and Conditions" and "Privacy Policy" are links
     * that open the About screen straight on that page; coming from sign-in or sign-up, the About
     * screen closes behind the page.
     */
    public static void setupClickableTermsAndPrivacyText(Context context, Activity activity, TextView textView) {
        String terms = "Terms and Conditions";
        String privacy = "Privacy Policy";
        // Span ranges come from indexOf on the built text: the prefix is 32 characters, so "Terms
        // and Conditions" spans 32 to 52 and "Privacy Policy" spans 57 to 71, in a 72-character
        // line. Each phrase occurs once, so the first match is the right one.
        String text = "By continuing, you agree to our " + terms + " and " + privacy + ".";
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(aboutScreenLink(context, activity, AboutActivity.Screens.TERMS_AND_CONDITIONS),
                text.indexOf(terms), text.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(aboutScreenLink(context, activity, AboutActivity.Screens.PRIVACY_POLICY),
                text.indexOf(privacy), text.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static ClickableSpan aboutScreenLink(final Context context, final Activity activity, final AboutActivity.Screens screen) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, AboutActivity.class);
                // The screen is passed as the enum's string form, so AboutActivity must turn it
                // back into the same enum.
                intent.putExtra(TmExtra.STRING_ABOUT_AUTO_NAVIGATE_SCREEN, screen.toString());
                intent.putExtra(TmExtra.BOOLEAN_COMING_FROM_LOGIN_SIGNUP_SCREEN, true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.steady);
            }
        };
    }

    private void onSignUpButtonClicked() {
        if (ForTrainertUtil.isDataAdapterOn(context, null)) {
            // The form is locked before the request is sent, so the disabled button cannot start a
            // second sign-up while one is in flight.
            freezeScreen(true);
            Country selectedCountry = countries.get(selectedCountryIndex);
            RetrofitHelper.getRetrofitService(context).createAccount(
                    etPassword.getText().toString(),
                    etFullName.getText().toString().trim(),
                    etEmail.getText().toString().trim().toLowerCase(),
                    etMobileNumber.getText().toString().trim(),
                    String.valueOf(selectedCountry.getId()),
                    new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            // The answer is the new user, as the sign-in answers.
                            userSignedUpSuccessfully(new Gson().fromJson(jsonObject, User.class));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            userSignUpFailed(error);
                        }
                    });
        } else {
            Toast.makeText(context, getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the session as LoginActivity does after a sign-in, then opens the home screen.
     */
    private void userSignedUpSuccessfully(User user) {
        // These session steps run in the same order as after a normal sign-in. The social-login
        // flag is cleared, and the live user and session status are stored before the cache update
        // reads them.
        User.setSocialLoginFlag(context, false);
        user.setUserAsLiveUser(context);
        User.RecordLogin(String.valueOf(etEmail.getText()), context);
        User.setSessionStatus(1, context);
        User.updateUserCache(context);

        Intent i = new Intent(context, StartActivity.class);
        // Once StartActivity is launched, finish() closes this screen, so pressing back from home
        // does not return to the sign-up form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.steady, R.anim.slide_out_right_to_left);
        finish();
    }

    /**
     * A 422 carries the rejected fields under "errors" (field: [messages]) or one "error_message".
     */
    private void userSignUpFailed(RetrofitError error) {
        // The form is unlocked first, so every failure path, dialog or toast, leaves it usable
        // again.
        freezeScreen(false);
        try {
            // The Kind check runs first, so getResponse is only read for HTTP errors. Any parsing
            // exception below, such as a missing key or an unexpected type, is caught and falls
            // through to the toast.
            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 422) {
                JsonObject body = (JsonObject) error.getBodyAs(JsonObject.class);
                StringBuilder message = new StringBuilder();
                if (body.has("errors")) {
                    for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("errors").entrySet()) {
                        // Only the first message of each field is shown. For example,
                        // {"errors":{"mobile_number":["is invalid"]}} becomes "mobile number is
                        // invalid", and the trim in setMessage removes the last newline.
                        message.append(field.getKey().replace('_', ' ')).append(' ')
                                .append(field.getValue().getAsJsonArray().get(0).getAsString()).append('\n');
                    }
                } else {
                    message.append(body.get("error_message").getAsString());
                }
                new AlertDialog.Builder(context)
                        .setTitle("Failed to sign up")
                        .setMessage(message.toString().trim())
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .create().show();
                // Returning here skips the generic toast once the server's reason has been shown.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for network errors, for statuses other than 422 and for a 422 body that could
        // not be read.
        Toast.makeText(this, "Sign up failed. Please try again.", Toast.LENGTH_LONG).show();
    }

    private void freezeScreen(boolean freeze) {
        etFullName.setEnabled(!freeze);
        etEmail.setEnabled(!freeze);
        etMobileNumber.setEnabled(!freeze);
        etPassword.setEnabled(!freeze);
        btnSignUp.setEnabled(!freeze);
        constraintChooseCountry.setEnabled(!freeze);
        // The overlay is visible exactly while the form is locked.
        rlMainLoadingHolder.setVisibility(freeze ? View.VISIBLE : View.GONE);
    }

    /**
     * The country sheet reports its choice here (request code 1000), as it does to LoginActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result under request 1000 that carries data changes the
        // selection.
        if (requestCode == RC_COUNTRY && data != null) {
            selectedCountryIndex = data.getIntExtra("selectedCountryIndex", 0);
            refreshUIBasedOnSelectedCountry();
            // Selected flags are set by comparing ids with the chosen entry, so they travel back
            // to the caller with the list in onBackPressed.
            for (Country country : countries) {
                country.setSelected(country.getId() == countries.get(selectedCountryIndex).getId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("countries", countries);
        intent.putExtra("selectedCountryIndex", selectedCountryIndex);
        // The result code is RC_COUNTRY rather than RESULT_OK, so the previous screen must test
        // for 1000 to read the list and index.
        setResult(RC_COUNTRY, intent);
        super.onBackPressed();
    }
}
