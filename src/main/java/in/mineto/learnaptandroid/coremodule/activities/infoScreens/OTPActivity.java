/*
 * Hosts a two-page pager that cannot be swiped: the user first asks for an OTP and then enters it,
 * either to recover an account by mobile or email or to verify a mobile number. The static
 * launchers put the mode into the intent. onCreate reads it into activeMode before the adapter is
 * built, because both pages are created with that mode. After a successful send, the sender page
 * calls goToVerificationScreen, which stores the entered value, refreshes the verification page
 * and moves to page 1.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.views.NonSwipeableViewPager;

/*This activity is created to serve below modes
    * Recover Account by Mobile
    * Recover Account by Email
    * Verify Mobile
* To serve above cases it contains below fragments
    - OTPSenderFragment : Where user provides mobile no or email
    - OTPVerificationFragment : User OTP received is verified
    - DialogChangePassword : Where User can set new password

* Based on above modes OTPSenderFragment calls below service methods
    - for Mobile case:  generateForgetPasswordOTP
    - for email case:   resetPasswordByMail
    - for mobile verification case:   generateAuthOTP

* */

public class OTPActivity extends AppCompatActivity {

    /**
     * Intent key for one of the MODE_ values; readIntent checks for the key before reading it.
     */
    public static final String EXTRA_MODE ="ExtraMode";
    public static final int MODE_PASSWORD_RECOVERY_BY_MOBILE =0;
    public static final int MODE_PASSWORD_RECOVERY_BY_EMAIL =2;
    public static final int MODE_VERIFY_FOR_ENROLLED_STUDENT = 3;

    /**
     * Request code used by launchForMobileVerification; RESULT_OTP_VERIFIED is the matching result
     * code declared beside it.
     */
    public static final int REQUEST_VERIFY_USER =36;
    public static final int RESULT_OTP_VERIFIED =32;
    NonSwipeableViewPager viewPager;
     PagerAdapter pagerAdapter;
    /**
     * Cached page fragments. getItem creates them and instantiateItem reassigns them, so they
     * always point at the instances the pager shows.
     */
    OTPSenderFragment otpSenderFragment;
    OTPVerificationFragment otpVerificationFragment;
    int activeMode;
    /**
     * goToVerificationScreen sets both to the same text.
     */
    String enteredMobile,enteredValue;

    public static void launchForPasswordRecoveryByMobile(Context context){
        Intent intent = new Intent( context,OTPActivity.class);
        intent.putExtra( EXTRA_MODE, MODE_PASSWORD_RECOVERY_BY_MOBILE );
        context.startActivity( intent );
    }

    public static void launchForPasswordRecoveryByEmail(Context context){
        Intent intent = new Intent( context,OTPActivity.class);
        intent.putExtra( EXTRA_MODE, MODE_PASSWORD_RECOVERY_BY_EMAIL );
        context.startActivity( intent );
    }

    /**
     * Only this launcher needs an Activity, because it starts for a result with
     * REQUEST_VERIFY_USER.
     */
    public static void launchForMobileVerification(Activity activity){
        Intent intent = new Intent( activity,OTPActivity.class);
        intent.putExtra( EXTRA_MODE, MODE_VERIFY_FOR_ENROLLED_STUDENT );
        activity.startActivityForResult( intent , REQUEST_VERIFY_USER );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        viewPager = findViewById( R.id.viewPager );
        // readIntent must run before setupViewPager, because the adapter passes activeMode to each
        // fragment's newInstance. If readIntent calls finish(), onCreate still goes on and builds
        // the pager.
        readIntent();
        setupViewPager();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same back handling as the device back key.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getAppbarTitle() {
        // Both recovery modes share one title; any mode not listed gets "Generate OTP".
        switch (activeMode){
            case MODE_PASSWORD_RECOVERY_BY_MOBILE:
            case MODE_PASSWORD_RECOVERY_BY_EMAIL:
                return "Recover Account";
            case MODE_VERIFY_FOR_ENROLLED_STUDENT:
                return "Verify Mobile";
        }
        return "Generate OTP";
    }

    /**
     * Returns null for the verification mode and for any other mode not listed.
     */
    private String getSubTitle() {
        switch (activeMode){
            case MODE_PASSWORD_RECOVERY_BY_MOBILE: return "Using Mobile";
            case MODE_PASSWORD_RECOVERY_BY_EMAIL: return "Using Email";
        }
        return  null;
    }

    private void setupViewPager() {
        pagerAdapter = new PagerAdapter( getSupportFragmentManager() );
        viewPager.setAdapter( pagerAdapter );
        // Paging is turned off, so page 1 is reached only through goToVerificationScreen.
        viewPager.setPagingEnabled( false );
    }

    private void readIntent() {
        // Without a mode no flow can be chosen, so the screen shows a toast and finishes;
        // activeMode keeps its default of 0.
        if (getIntent().hasExtra( EXTRA_MODE )){
            activeMode = getIntent().getIntExtra( EXTRA_MODE,0 );
        }else {
            Toast.makeText( this, R.string.otpsend , Toast.LENGTH_SHORT ).show();
            finish();
        }
    }

    public void goToVerificationScreen(String enteredValue) {
        this.enteredValue =enteredValue;
        enteredMobile =enteredValue;
        // Relies on the adapter having already created the verification fragment; its refresh runs
        // before the page changes.
        otpVerificationFragment.refresh();
        viewPager.setCurrentItem( 1 );
    }

    protected void openDialogToResetPassword(User user) {

        DialogChangePassword dialog = DialogChangePassword.newInstance();
        dialog.setActiveMode( DialogChangePassword.MODE_RESET_PASSWORD );
        dialog.setCurrentUser( user);
        // Non-cancelable, so back presses and outside touches do not close the reset dialog.
        dialog.setCancelable( false );
        dialog.show( getSupportFragmentManager(),"Reset Password" );

    }


    /**
     * Fixed two-page adapter: position 0 is the sender page and position 1 the verification page.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager supportFragmentManager) {
            super( supportFragmentManager );
        }

        @Override
        public Fragment getItem(int i) {
            switch (i){
                case 0:{
                    if (otpSenderFragment==null) otpSenderFragment = OTPSenderFragment.newInstance( activeMode );
                    return otpSenderFragment;
                }
                case 1:{
                    if (otpVerificationFragment==null) otpVerificationFragment = OTPVerificationFragment.newInstance( activeMode );
                    return otpVerificationFragment;
                }

            }
            // Reached only for positions other than 0 and 1, which getCount never exposes.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the fragment manager restores existing pages instead of calling
            // getItem, so the cached fields are updated here to the attached instances.
            Fragment fragment = (Fragment) super.instantiateItem( container, position );
            if (position == 0) otpSenderFragment = (OTPSenderFragment) fragment;
            else if (position == 1) otpVerificationFragment = (OTPVerificationFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
