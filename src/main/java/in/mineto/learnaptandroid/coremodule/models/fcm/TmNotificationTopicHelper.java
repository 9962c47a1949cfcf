/*
 * Subscribes the device to, or unsubscribes it from, a Firebase Cloud Messaging topic named after
 * a TmNotificationTopic constant. Both calls are asynchronous and return at once, and only a
 * successful result is logged.
 */
package in.mineto.learnaptandroid.coremodule.models.fcm;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public class TmNotificationTopicHelper {
    /**
     * The constant names are sent as topic names through toString, so renaming a constant changes
     * which topic is used.
     */
    public enum TmNotificationTopic {
        logged_out_users,
        logged_in_users
    }

    private static final String TAG = "TmNTH";

    public static void subscribeToTopic(final TmNotificationTopic topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic.toString())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        //Subscribe complete
                        Log.d(TAG, "Subscribed to " + topic.toString());
                    }
                });
    }

    public static void unsubscribeFromTopic(final TmNotificationTopic topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.toString())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        //Unsubscribe complete
                        Log.d(TAG, "Unsubscribed from " + topic.toString());
                    }
                });
    }
}
