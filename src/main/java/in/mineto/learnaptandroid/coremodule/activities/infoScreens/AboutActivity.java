/*
 * Lists the app's information pages and opens each one as a web page whose URL is built from the
 * API base URL. onCreate binds the views, hides the contact entry for one app code, then reads the
 * intent. If the intent names a screen, that page opens at once, as though its entry had been
 * tapped. The flag saying the user came from the login or signup screen is passed along to every
 * page that is opened.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.utilities.WebViewActivity;

public class AboutActivity extends AppCompatActivity {

    ImageView imageViewButtonUp;
    LinearLayout relativeHeader;
    LinearLayout llAboutUs;
    LinearLayout llContactUs;
    LinearLayout llPrivacyPolicy;
    LinearLayout llTermsCondition;
    LinearLayout llCancellationRefunds;

    LinearLayout llMainContentHolder;

    private boolean comingFromLoginSignupScreen = false;

    Activity activity;

    public enum Screens {ABOUT_US, CONTACT_US, PRIVACY_POLICY, TERMS_AND_CONDITIONS, CANCELLATION_AND_REFUNDS};
    /**
     * Set only from the intent extra; null means the list is shown without opening any page.
     */
    Screens autoNavigateScreen=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        activity = this;

        bindViews();
        setVisibilityOfContactUs();

        // readIntent must run before autoNavigate, which acts on the screen that readIntent
        // parses.
        readIntent();
        autoNavigate();
    }

    private void setVisibilityOfContactUs() {
        String appCode = getResources().getString(R.string.app_code);
        if(appCode.equals("84")){ //Contact us is hidden for this app code
            llContactUs.setVisibility(View.GONE);
        }else{
            llContactUs.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(){
        relativeHeader = findViewById(R.id.relative_header);
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp);

        llMainContentHolder = findViewById(R.id.ll_main_content_holder);

        llAboutUs = findViewById(R.id.ll_about_us);
        llContactUs = findViewById(R.id.ll_contact_us);
        llPrivacyPolicy = findViewById(R.id.ll_privacy_policy);
        llTermsCondition = findViewById(R.id.ll_terms_condition);
        llCancellationRefunds = findViewById(R.id.ll_cancellation_refunds);
    }

    private void readIntent() {
        Intent intent = getIntent();
        String strAutoNavigateScreen = intent.getStringExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN");
        // Read with a false default, so an intent without this extra counts as not coming from
        // login or signup.
        comingFromLoginSignupScreen = getIntent().getBooleanExtra("BOOLEAN_COMING_FROM_LOGIN_SIGNUP_SCREEN", Boolean.FALSE);

        // valueOf needs the exact constant name, for example "PRIVACY_POLICY"; any other string
        // throws IllegalArgumentException, and onCreate fails.
        if(strAutoNavigateScreen!=null)
        autoNavigateScreen = Screens.valueOf(strAutoNavigateScreen);
    }

    /**
     * Reuses the public click handlers, passing a null View; none of them reads the view, so the
     * null is never dereferenced.
     */
    private void autoNavigate(){
        if(autoNavigateScreen!=null){
            if(autoNavigateScreen == Screens.ABOUT_US){
                onAboutUsButtonClicked(null);
            }else if(autoNavigateScreen == Screens.CONTACT_US){
                onContactUsButtonClicked(null);
            }else if(autoNavigateScreen == Screens.PRIVACY_POLICY){
                onPrivacyPolicyButtonClicked(null);
            }else if(autoNavigateScreen == Screens.TERMS_AND_CONDITIONS){
                onTermsConditionButtonClicked(null);
            }else if(autoNavigateScreen == Screens.CANCELLATION_AND_REFUNDS){
                onCancellationRefundsButtonClicked(null);
            }
        }
    }


    public void onBackButtonClicked(View view){
        onBackPressed();
    }

    public void onAboutUsButtonClicked(View view){
        navigateToScreen("About Us", "/about-us");
    }

    public void onContactUsButtonClicked(View view){
        navigateToScreen("Contact Us", "/contact-us");
    }

    public void onPrivacyPolicyButtonClicked(View view){
        navigateToScreen("Privacy Policy", "/privacy-policy");
    }

    public void onTermsConditionButtonClicked(View view){
        navigateToScreen("Terms and Conditions", "/terms-and-conditions");
    }

    public void onCancellationRefundsButtonClicked(View view){
        navigateToScreen("Cancellation and Refunds", "/cancellation-and-refunds");
    }

    private void navigateToScreen(String title, String url){
        // The URL is the base with app code, then /web_views, then the page path, so "/about-us"
        // gives .../web_views/about-us; the title string is handed to WebViewActivity unchanged.
        WebViewActivity.launchFromAboutUsScreen(activity, title, null, (RetrofitHelper.apiBaseUrlWithAppCode(this) + "/web_views" + url), comingFromLoginSignupScreen);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
