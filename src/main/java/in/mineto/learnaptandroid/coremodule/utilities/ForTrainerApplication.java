/*
 * Application class that, on creation, stores itself in a static field and registers a broadcast
 * receiver for currency-change intents. It then initializes the colour palettes, the event
 * reporter, Google Analytics and Facebook app events in that order. The analytics and tracker
 * fields are static and only set once setupGA has run.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ForTrainerApplication extends MultiDexApplication {

    private static ForTrainerApplication sInstance;

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized ForTrainerApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other initializers run, so code that calls getInstance during startup,
        // such as ForTrainerPalette's fallback, finds the application.
        sInstance = this;

        registerReceiver(new CurrencyChangeBroadcastReceiver(), new IntentFilter("ACTION_CURRENCY_CHANGE"));

        ForTrainerPalette.initiatePalettes(this);
        EventReporter.setupReporter(this);
        setupGA();
        FacebookAppEventsTracker.setupFacebookAppEventsTracking(this);
        ActiveCourseManager.clearMemory();
    }

    public void setCurrencyListener(CurrencyChangeBroadcastReceiver.CurrencyListener listener) {
        // The listener lives in a static field of the receiver class, so each call replaces the
        // previous listener.
        CurrencyChangeBroadcastReceiver.sCurrencyListener = listener;
    }

    private void setupGA() {
        analytics = GoogleAnalytics.getInstance(this);
        // The local dispatch period is in seconds, so hits are batched and sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

}
