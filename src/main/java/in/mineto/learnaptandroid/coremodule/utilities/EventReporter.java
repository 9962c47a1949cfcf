/*
 * Sends Google Analytics events through a static tracker. setupReporter does nothing, so reports
 * are dropped until GATracker is assigned.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EventReporter {
	public static String CATEGORY_COURSE = "Course",
			ACTION_STARTED = "started";

	public static GoogleAnalytics GAanalytics;
	public static Tracker GATracker;
	static String TAG = "GA_analytics";

	

	public static void setupReporter(Context mContext) {}

	public static void reportLessonStarted(int courseID) {
		// Sends the course id as the event value under category "Course" and action "started".
		if(GATracker != null)
		GATracker.send(new HitBuilders.EventBuilder().setCategory(CATEGORY_COURSE).setAction(ACTION_STARTED).setValue(courseID).build());
	}

}
