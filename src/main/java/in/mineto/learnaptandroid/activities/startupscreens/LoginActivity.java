/*
 * Signs a user in with an email or phone number, a password and the id of the chosen country. The
 * country list and selected index come from the starting intent; they decide the login field's
 * label and whether a calling-code prefix appears for all-digit input. Pressing login freezes the
 * controls and sends the request. Success stores the session and opens StartActivity, while
 * failure shows the server's message or a generic toast and unfreezes the screen. Back press hands
 * the list and index to the caller.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.RecoverPasswordOptionsActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {

    EditText etLoginDetails,etPassword;
    TextView btnLogin,btnForgotPassword,textCountryCode,textLabelEmail, textLabelCountry, textChooseCountry,
            tvTermsAndPolicy;
    ProgressBar pbLoadingCountries;
    RelativeLayout rlMainLoadingHolder;
    Context context;
    String lastAttemptedEmail;
    ConstraintLayout constraintChooseCountry;
    /**
     * Index into countries; every reader of the selected country uses
     * countries.get(selectedCountryIndex).
     */
    int selectedCountryIndex;
    private static final int RC_COUNTRY = 1000;
    /**
     * Replaced in onCreate by the list passed in from the caller.
     */
    ArrayList<Country> countries = new ArrayList<Country>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        bindViews();
        context = this;
        // Both extras are read together; the index defaults to 0 when absent.
        if(getIntent()!=null){
            countries = getIntent().getParcelableArrayListExtra("countries");
            selectedCountryIndex = getIntent().getIntExtra("selectedCountryIndex",0);
            // The refresh needs countries to already hold the passed list.
            refreshUIBasedOnSelectedCountry();
        }
        setClickListener();
        setEmailOrPhoneEditTextWatcher();
    }

    private void refreshUIBasedOnSelectedCountry() {
        // Refresh data with default index
        Country selectedCountry = countries.get(selectedCountryIndex);
        // The label tells whether a phone number is accepted for this country.
        textChooseCountry.setText(selectedCountry.getName());
        if (selectedCountry.isMobileNumberRequired()) {
            textLabelEmail.setText("Email / Phone Number");
        } else {
            textLabelEmail.setText("Email");
        }

        // Make Change Country button visible if countries has more than one Country.
        // If there's only one country, there is no point showing the button.
        if(countries.size()>1) {
            constraintChooseCountry.setVisibility(View.VISIBLE);
            textLabelCountry.setVisibility(View.VISIBLE);
            textLabelCountry.setText("Country");
            textChooseCountry.setVisibility(View.VISIBLE);
            pbLoadingCountries.setVisibility(View.GONE);
        }
        else {
            // INVISIBLE keeps the row's space in the layout, unlike the GONE used on the
            // getting-started screen.
            constraintChooseCountry.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_ENTER :
                // Enter only logs in while the controls are enabled, so no second request starts
                // during a pending one. The key is consumed either way.
                if (btnLogin.isEnabled()) {
                    onLoginButtonClicked();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    private void bindViews() {
        etLoginDetails = findViewById(R.id.et_login_details);
        textCountryCode = findViewById(R.id.text_country_code);
        textLabelEmail = findViewById(R.id.text_label_email);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        btnForgotPassword = findViewById(R.id.btn_forgotPassword);
        textLabelCountry = findViewById(R.id.text_label_country_login);
        textChooseCountry = findViewById(R.id.text_choose_country_login);
        pbLoadingCountries = findViewById(R.id.pb_loading_countries);
        rlMainLoadingHolder = findViewById(R.id.rl_main_loading_holder);
        constraintChooseCountry = findViewById(R.id.constraint_choose_country);
        tvTermsAndPolicy = findViewById(R.id.tvTermsAndPolicy);
    }


    private void setEmailOrPhoneEditTextWatcher() {
        etLoginDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Re-evaluated on every keystroke against the currently selected country.
                Country selectedCountry = countries.get(selectedCountryIndex);

                // With mobile numbers required, "98765" shows the calling code and pads the text
                // 180 px from the left. "98a" or an empty field fails the digit check, restoring
                // padding 12 and hiding the code.
                if (
                    selectedCountry.isMobileNumberRequired() &&
                    doesEnteredLoginTextOnlyHaveNumbers(charSequence.toString())
                    ) {
                    etLoginDetails.setPadding(180, 0, 0, 0);
                    textCountryCode.setVisibility(View.VISIBLE);
                    textCountryCode.setText(selectedCountry.getCallingCode());
                }
                else {
                    etLoginDetails.setPadding(12, 0, 0, 0);
                    textCountryCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private Boolean doesEnteredLoginTextOnlyHaveNumbers(String text) {
        // The + needs at least one digit, so an empty string gives false.
        return text.matches("[0-9]+");
    }

    private void setClickListener(){
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginButtonClicked();
            }
        });
        constraintChooseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker when there are at least two countries to choose from.
                if(countries!=null && countries.size()>1) {
                    openCountryBottomSheet();
                }
            }
        });
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            onForgotPasswordButtonClicked();
            }
        });
        // Reuses the terms-and-privacy link setup from NewAccountActivity.
        NewAccountActivity.setupClickableTermsAndPrivacyText(this,this,tvTermsAndPolicy);
    }

    private void openCountryBottomSheet() {
            CountryBottomSheetDialogFragment
                .open(this, countries, selectedCountryIndex);
    }

    /**
     * If the user is already logged in, goto Home Screen.
     */
    private void goToHomeScreen() {
        // Unlike launchHome, no flags are set and this activity is not finished.
        Intent i  = new Intent(this, StartActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.steady, R.anim.slide_out_top);
    }

    /**
     * Function will be called Forgot Password button clicked.
     */
    private void onForgotPasswordButtonClicked() {
        Intent i = new Intent(context, RecoverPasswordOptionsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.steady);
    }

    /**
     * After successful Login, save the user session and open the home screen.
     */
    private void userLoggedInSuccessfully(User user) {
        // Session status 1 is the value that onResume here and in GetstartedActivity test to jump
        // to StartActivity. The login text is recorded as typed, not lowercased as in the request.
        User.setSocialLoginFlag(context, false);
        user.setUserAsLiveUser(context);
        User.RecordLogin(String.valueOf(etLoginDetails.getText()),context);
        User.setSessionStatus(1, context);
        User.updateUserCache(context);
        launchHome();
    }


    private void userLoginFailed(RetrofitError error) {
        // The status is only read for HTTP errors, where a response exists. A 422 carries a server
        // message; any other status or error kind gets the generic toast.
        if(error.getKind()== RetrofitError.Kind.HTTP && error.getResponse().getStatus()==422){
            try{
                // Parsing the body can throw if it is not the expected JSON, so both catches fall
                // back to the generic toast.
                showErrorMessageFromServer(error);
            }
            catch(RetrofitError e){
                Toast.makeText(this, R.string.error_login_failed_unexpectedly,Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            catch(Exception e){
                Toast.makeText(this, R.string.error_login_failed_unexpectedly,Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(this, R.string.error_login_failed_unexpectedly,Toast.LENGTH_LONG).show();
        }
        // Runs on every failure path so the frozen controls come back.
        unfreezeScreen();
    }

    private void showErrorMessageFromServer(RetrofitError error){
        JsonObject jsonObject = (JsonObject) error.getBodyAs(JsonObject.class);
        // Expects an "error_message" string field in the error body.
        String errorMsg = jsonObject.get("error_message").getAsString();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Failed to login");
        builder.setMessage(errorMsg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Login Button clicked, check forTrainer connection and freezScreen
     */
    private void onLoginButtonClicked(){
        // The connection check comes first; when it fails, nothing is frozen and only a toast is
        // shown.
        if(ForTrainertUtil.isDataAdapterOn(context,null)) {
            freezeScreen();
            Country selectedCountry =  countries.get(selectedCountryIndex);
            RetrofitHelper
                .getRetrofitService(context)
                .login(
                    etLoginDetails.getText().toString().trim().toLowerCase(),
                    etPassword.getText().toString(),
                    String.valueOf(selectedCountry.getId()),
                    new Callback<User>() {
                        @Override
                        public void success(User user, Response response) {
                            userLoggedInSuccessfully(user);
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            userLoginFailed(error);
                        }
                    }
                );
        }
        else{
            Toast.makeText(context, getString(R.string.error_fortrainer_connection_unavailable),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After successful Login, open the home screen and close this one.
     */
    private void launchHome() {
        Intent i = new Intent(context, StartActivity.class);
        // After starting StartActivity, finish() removes this screen, so back from StartActivity
        // does not return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.steady, R.anim.slide_out_right_to_left);
        finish();
    }

    /**
     * Freze the screen on click Login
     */
    public void freezeScreen() {


        // Disabling every control blocks a second submit; the grey colours only change the look.
        setEnableAllControls(false);
        btnForgotPassword.setTextColor(getResources().getColor(R.color.disabled_text));
        etLoginDetails.setTextColor(getResources().getColor(R.color.disabled_text));
        etPassword.setTextColor(getResources().getColor(R.color.disabled_text));
        btnLogin.setTextColor(getResources().getColor(R.color.disabled_text));
        // The loading overlay stays until unfreezeScreen runs on failure; on success the activity
        // finishes instead.
        rlMainLoadingHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Activate all the freeze views in the screen.
     */
    public void unfreezeScreen() {
        // Restores the colours that freezeScreen replaced.
        setEnableAllControls(true);
        btnForgotPassword.setTextColor(getResources().getColor(R.color.google_gray_800));
        etLoginDetails.setTextColor(getResources().getColor(android.R.color.black));
        etPassword.setTextColor(getResources().getColor(android.R.color.black));
        btnLogin.setTextColor(getResources().getColor(R.color.white_text));
        rlMainLoadingHolder.setVisibility(View.GONE);
    }

    /**
     *
     * @param enable: for freze all controls in the screen
     */
    public void setEnableAllControls(boolean enable) {
        etLoginDetails.setEnabled(enable);
        etPassword.setEnabled(enable);
        btnForgotPassword.setEnabled(enable);
        btnLogin.setEnabled(enable);
        constraintChooseCountry.setEnabled(enable);
    }

    /**
     * Apply the country chosen in the country picker and mark it as selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (
            requestCode==RC_COUNTRY &&
            data!=null
        ) {
            // Only the index is read from the result; the list held here is kept.
            selectedCountryIndex = data.getIntExtra("selectedCountryIndex", 0);
            refreshUIBasedOnSelectedCountry();

            // The selected flags are rewritten by comparing ids. For index 2, each country is
            // cleared and the one whose id equals countries[2]'s id is flagged again.
            for (Country country : countries) {
                country.setSelected(false);
                if (
                    country.getId() ==
                    countries.get(selectedCountryIndex).getId()
                ) {
                    country.setSelected(true);
                }
            }
        }
    }

    /**
     * device back key pressed
     */
    @Override
    public void onBackPressed() {
        // Sends the current list and index back with RC_COUNTRY as the result code.
        // GetstartedActivity checks only the request code and that data is present, so it adopts
        // both.
        Intent intent = new Intent();
        intent.putExtra("countries",countries);
        intent.putExtra("selectedCountryIndex",selectedCountryIndex);
        setResult(RC_COUNTRY,intent);
        super.onBackPressed();
    }

    // When i came back from a screen, check if user is logged in or not
    @Override
    protected void onResume() {
        super.onResume();
        // Same session check as GetstartedActivity; goToHomeScreen does not finish this activity.
        if(User.getSessionStatus(this) == 1){
            goToHomeScreen();
        }
    }

}
