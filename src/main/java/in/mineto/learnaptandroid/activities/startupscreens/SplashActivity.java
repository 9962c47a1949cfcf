/*
 * Shows a splash view for a short delay, then opens either the home screen or the get-started
 * screen based on the stored session status. The activity reads an app-link URI from its launching
 * intent. The fragment starts a CountDownTimer in onResume and cancels it in onPause, so the delay
 * restarts each time the screen comes back. When the timer ends, the fragment builds the
 * StartActivity intent and copies in the app link and any push-notification payload from the
 * activity's intent. Both paths finish the splash so it does not stay in the back stack.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    /**
     * App link received by the launching intent; forwarded to StartActivity.
     */
    private Uri appLinkUri = null;

    /**
     * Handed to the new fragment so it can reach appLinkUri and the launching intent.
     */
    private PlaceholderFragment placeholderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        placeholderFragment = new PlaceholderFragment();
        placeholderFragment.splashActivity = this;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, placeholderFragment)
                    .commit();
        }

        // Null when the launching intent carries no "URI_APP_LINK" extra.
        appLinkUri = getIntent().getParcelableExtra("URI_APP_LINK");
    }

    /**
     * A notification tap is recognised only by the "notificationType" key in the launch extras.
     */
    private boolean isPushNotificationClicked() {
        Bundle data = getIntent().getExtras();
        return data != null && data.containsKey("notificationType");
    }

    @Override
    public void onBackPressed() {
        // Finish here as Splash will not be listed in backstack
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String TAG = "TOKEN";
        /**
         * Set by the activity at creation and refreshed in onResume from getActivity(), which
         * covers a fragment the manager restores after recreation without this assignment.
         */
        public SplashActivity splashActivity;
        private CountDownTimer countDownTimer;

        public PlaceholderFragment() {
            splashActivity = splashActivity;
        }

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
            return rootView;
        }

        /**
         * Uses 2000 ms when the app_code resource equals "271" and 600 ms otherwise.
         */
        private int splashDelayTime() {
            int milliseconds;
            if (getResources().getString(R.string.app_code).equals("271")) {
                milliseconds = 2000;
            }
            else milliseconds = 600;
            return milliseconds;
        }

        private void startTimer() {
            final int timer = splashDelayTime();

            // The tick interval equals the total time, so onTick does nothing useful and onFinish
            // fires once after the delay, for example after 600 ms.
            countDownTimer = new CountDownTimer(timer, timer) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    launchNextActivity();
                }
            }.start();
        }

        @Override
        public void onResume() {
            super.onResume();
            splashActivity = (SplashActivity) getActivity();
            // The timer restarts on every resume. Cancelling it in onPause stops navigation from
            // firing while the app is in the background.
            startTimer();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        private void passAppLinkDataToStartActivity(Intent intentForStartActivity) {
            Uri uriAppLink = splashActivity.appLinkUri;
            // The flag and the URI are added together, and only when a link was received.
            if (uriAppLink != null) {
                intentForStartActivity.putExtra("BOOLEAN_APP_LINK_CLICKED", true);
                intentForStartActivity.putExtra("URI_APP_LINK", uriAppLink);
            }
        }

        private void passPushNotificationDataToStartActivity(Intent intentForStartActivity) {
            boolean isPushNotificationClicked = splashActivity.isPushNotificationClicked();
            if (isPushNotificationClicked) {
                Intent intentStartActivity = splashActivity.getIntent();
                // Builds the payload from the splash's own intent and wraps it in a Bundle under
                // its own key for StartActivity.
                TmFcmNotificationBaseData fcmNotificationBaseData = TmFcmNotificationBaseData.build(intentStartActivity);

                intentForStartActivity.putExtra("BOOLEAN_PUSH_NOTIFICATION_CLICKED", true);

                Bundle bundle = new Bundle();
                bundle.putParcelable("CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA", fcmNotificationBaseData);
                intentForStartActivity.putExtra("BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA", bundle);
            }
        }

        private void goToHomeScreen() {
            Intent intent = new Intent(getActivity(), StartActivity.class);

            passAppLinkDataToStartActivity(intent);
            passPushNotificationDataToStartActivity(intent);

            // The extras are attached before the start, and finish runs before
            // overridePendingTransition so the slide-out animation applies to this exit.
            Objects.requireNonNull(getActivity()).startActivity(intent);

            //To remove splash from back-stack
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.steady, R.anim.slide_out_top);
        }

        private void launchNextActivity() {
            if (isSessionContinue()) {
                goToHomeScreen();
            } else {
                goToGetStartedScreen();
            }
        }

        private void goToGetStartedScreen() {
            Intent _intent = new Intent(getActivity(), GetstartedActivity.class);
            // CLEAR_TOP removes any activities above an existing get-started instance instead of
            // stacking a new copy on them.
            _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Objects.requireNonNull(getActivity()).startActivity(_intent);

            //To remove splash from back-stack
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.steady, R.anim.slide_out_top);
        }

        private boolean isSessionContinue() {
            boolean isLogged = false;
            try {
                // Any exception while reading the session counts as not logged in, which routes to
                // the get-started screen.
                int status = User.getSessionStatus(getActivity());
                if (status == User.KEY_SESSION_CONTINUED)
                    isLogged = true;
            } catch (Exception _ex) {
            }
            return isLogged;
        }
    }
}
