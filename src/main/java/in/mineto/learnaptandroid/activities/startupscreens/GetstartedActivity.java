/*
 * Shows the app's first screen. Depending on a string resource, the top area is either a
 * three-page welcome slider or the logo. Below it sit a country picker and Log in and Sign up
 * buttons. On creation it binds the views, builds the slider, asks the server for the country list
 * and wires the click handlers. Until that request succeeds, the buttons take no clicks and a
 * spinner stands in for the picker; if it fails, a retry button appears. The country list and
 * chosen index are passed to the login or sign-up screen, and any list and index sent back replace
 * the local ones.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetstartedActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LayoutInflater layoutInflater; //used to inflate welcome screen
    /**
     * Index into countries of the chosen country. It stays 0 until the server flags a country as
     * selected or a child screen returns another index.
     */
    int selectedCountryIndex;
    /**
     * Request code for both child screens; onActivityResult only accepts results for this code.
     */
    private static final int RC_COUNTRY = 1000;
    Context context;
    private int[] layouts; //an array of values, Used in Welcome screen
    LinearLayout dotsLayout;
    ImageView logo;
    TextView btnLogIn ,btnSignUp,textAppName, textLabelCountry, textChooseCountry,retryButton;
    ConstraintLayout constraintChooseCountry;
    /**
     * Starts empty, so an empty list means the server list has not loaded yet; the Log in and Sign
     * up handlers rely on this.
     */
    ArrayList<Country> countries = new ArrayList<>();
    ProgressBar progressBarCircular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstarted);
        context = this;

        // Views must be bound first, because every later setup step dereferences the bound fields.
        bindViews();
        setWelcomeSlider();
        // The fetch is asynchronous, so the click handlers are set before any answer arrives and
        // must check the list size themselves.
        fetchCountries();
        setClickListener();
    }

    /**
     * Binding UI elements
     */
    private void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        logo = findViewById(R.id.logo);
        textAppName = findViewById(R.id.text_app_name);
        dotsLayout = findViewById(R.id.layoutDots);
        btnLogIn = findViewById(R.id.btn_logIn);
        btnSignUp = findViewById(R.id.btn_signUp);
        textLabelCountry = findViewById(R.id.text_label_country_get_started);
        textChooseCountry = findViewById(R.id.text_choose_country_get_started);
        progressBarCircular = findViewById(R.id.progress_circular);
        retryButton = findViewById(R.id.retry_button);
        constraintChooseCountry = findViewById(R.id.constraint_choose_country);
    }

    /**
     * Fetch Country list from the server.
     */
    private void fetchCountries() {
        retryButton.setVisibility(View.GONE);
        // Disable buttons while we load the Countries from the server.
        disableButtons();
        // Disable country picker UI while we load the Countries from the server.
        disableCountryUIUntilLoading();
        // The callback runs after the request finishes and replaces the shared countries list and
        // selectedCountryIndex.
        RetrofitHelper
            .getRetrofitService(context)
            .getGettingStartedPreferences(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Gson gson = new Gson();
                // Expects a "countries" array in the response. The TypeToken keeps the generic
                // ArrayList<Country> type, so Gson builds Country objects rather than plain maps.
                JsonArray countriesArray = jsonObject.get("countries").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<Country>>(){}.getType();
                countries = gson.fromJson(countriesArray, listType);
                // The first flagged country becomes current; for example, flags false, true, true
                // give index 1. If none is flagged, selectedCountryIndex keeps its old value and
                // the label is not refreshed.
                for (Country c : countries) {
                    if (c.isSelected()) {
                        selectedCountryIndex = countries.indexOf(c);
                        refreshCountryDisplayName();
                        break;
                    }
                }
                enableButtons();
                enableCountryUIUntilLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                // The buttons stay disabled here, so only the retry path brings the screen back to
                // a usable state.
                showRetryButton();
                Toast.makeText(context, "Failed to load countries. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRetryButton() {
        textLabelCountry.setVisibility(View.GONE);
        textChooseCountry.setVisibility(View.GONE);
        progressBarCircular.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any result for this request that carries data replaces
        // the list and index, including the one LoginActivity sets on back press.
        if(requestCode==RC_COUNTRY && data!=null){
            countries = data.getParcelableArrayListExtra("countries");
            selectedCountryIndex = data.getIntExtra("selectedCountryIndex",0);

            refreshCountryDisplayName();
        }
    }

    private void refreshCountryDisplayName() {
        // Leaves the old text in place when the chosen country has no name or an empty one.
        Country selectedCountry = countries.get(selectedCountryIndex);
        if (  selectedCountry != null &&
                selectedCountry.getName() != null &&
                !TextUtils.isEmpty(selectedCountry.getName())
                ) {
            textChooseCountry.setText(selectedCountry.getName());
        }
    }

    private void setClickListener(){
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLoginScreen();
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup_button_clicked();
            }
        });
        constraintChooseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only opens when there is a real choice, that is, at least two
                // countries.
                if(countries!=null && countries.size()>1) {
                    openCountryBottomSheet();
                }
            }
        });
    }


    private void disableCountryUIUntilLoading() {
        textLabelCountry.setVisibility(View.GONE);
        textChooseCountry.setVisibility(View.GONE);
        progressBarCircular.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
    }

    private void enableCountryUIUntilLoading() {
        // With zero or one country the whole picker row is hidden, since there is nothing to
        // choose.
        if(countries.size()>1) {
            constraintChooseCountry.setVisibility(View.VISIBLE);
            textLabelCountry.setVisibility(View.VISIBLE);
            textLabelCountry.setText("Country");
            textChooseCountry.setVisibility(View.VISIBLE);
            progressBarCircular.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
        else {
            constraintChooseCountry.setVisibility(View.GONE);
        }
    }

    private void openCountryBottomSheet() {
        CountryBottomSheetDialogFragment
            .open(this, countries, selectedCountryIndex);
    }

    //Welcome slider setup
    private void setAdapter(){
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // The listener redraws the dots on each page change; the first drawing is done separately
        // by addBottomDots(0).
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * Setting up active dots in welcome slider
     * @param position: Page number
     */
    private void addBottomDots(int position) {
        // Rebuilds every dot on each call, one bullet TextView per slide layout.
        TextView[] dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot takes the inactive colour for the current page. On page 1 of 3, each dot
            // gets colorsInactive[1], and dot 1 is then overwritten with colorsActive[1]. Both
            // colour arrays therefore need at least as many entries as there are slides.
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }

    /**
     * Welcome screen setup: slider with dots, or only the logo
     */
    private void setWelcomeSlider(){
        // Any value other than "yes" shows only the logo.
        if(getResources().getString(R.string.enable_get_started_screen).equals("yes")) {
            viewPager.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            // layouts is only assigned here, and both addBottomDots and the adapter read it.
            // Neither may run when the slider is off.
            layouts = new int[] {
                    R.layout.welcome_slide1,
                    R.layout.welcome_slide2,
                    R.layout.welcome_slide3
            };
            //welcome slider active dots
            addBottomDots(0);
            // adapter for Welcome screen
            setAdapter();
        }
        else{
            viewPager.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page change listener for Welcome screen
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Making a pager adapter for the welcome screen.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without attaching and then added by hand. The view itself is
            // returned as the page key, which isViewFromObject compares by identity.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view undoes the addView in instantiateItem when the pager drops a page.
            View view = (View) object;
            container.removeView(view);
        }
    }

    // Getting item by specific position.
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Log in button clicked, Open Login screen
     */
    private void goToLoginScreen(){
        // An empty list means the countries have not loaded, so the user is told to wait instead
        // of opening a screen that needs them.
        if (countries.size() != 0) {
            Bundle countryExtras = new Bundle();
            // The list and index travel as extras so LoginActivity starts on the same country. It
            // is started for a result so it can hand back a changed selection.
            countryExtras.putParcelableArrayList("countries", countries);
            countryExtras.putInt("selectedCountryIndex", selectedCountryIndex);
            Intent i = new Intent(context, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(countryExtras);
            startActivityForResult(i, RC_COUNTRY);
            overridePendingTransition(R.anim.steady, R.anim.slide_out_right_to_left);
        } else {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * Sign up Button clicked, Open NewAccountActivity
     */
    private void signup_button_clicked(){
        // Same hand-off as goToLoginScreen, but to NewAccountActivity and with a slide-in
        // animation.
        if (countries.size() != 0) {
            Bundle countryExtras = new Bundle();
            countryExtras.putParcelableArrayList("countries", countries);
            countryExtras.putInt("selectedCountryIndex", selectedCountryIndex);
            Intent i = new Intent(context, NewAccountActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(countryExtras);
            startActivityForResult(i, RC_COUNTRY);
            overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.steady);
        } else {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * device back key pressed
     */
    @Override
    public void onBackPressed() {
        // From API 21 up, back sends the user to the home screen and finishes this activity
        // instead of popping it.
        if(Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else{
            super.onBackPressed();
        }
    }

    // When i came back from a screen, check if user is logged in or not
    @Override
    protected void onResume() {
        super.onResume();
        // Session status 1 is what LoginActivity stores after a successful login, so coming back
        // here while logged in moves on to StartActivity.
        if(User.getSessionStatus(context) == 1){
            goToHomeScreen();
        }
    }

    private void goToHomeScreen() {
        Intent i  = new Intent(context, StartActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.steady, R.anim.slide_out_top);
    }

    /**
     * The buttons stay visible but stop taking clicks and focus while the countries load.
     */
    private void disableButtons() {
        btnLogIn.setClickable(false);
        btnLogIn.setFocusable(false);
        btnSignUp.setClickable(false);
        btnSignUp.setFocusable(false);
    }

    private void enableButtons() {
        btnLogIn.setClickable(true);
        btnLogIn.setFocusable(true);
        btnSignUp.setClickable(true);
        btnSignUp.setFocusable(true);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * Has the View parameter of a click handler. It restarts the whole load, hiding the retry
     * button and showing the spinner again.
     */
    public void retryButtonClicked(View view) {
        fetchCountries();
    }
}
