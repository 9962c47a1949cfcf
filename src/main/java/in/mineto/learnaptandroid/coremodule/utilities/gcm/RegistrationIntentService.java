package in.mineto.learnaptandroid.coremodule.utilities.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import in.mineto.learnaptandroid.coremodule.R;

import java.io.IOException;

/**
 * Service used for registering device with Google Cloud Messaging
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    public static String SENT_TOKEN_TO_SERVER = "tokenSentToServer";
    public static String REGISTRATION_COMPLETE = "gcmRegcompleted";

    /**
     * The name passed here becomes the name of the IntentService worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Registers the device here; called asynchronously on a worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Any exception from the token fetch or the topic subscription is caught here, and the
        // flag is stored as false.
        try {
            //Initialize instance id
            InstanceID instanceID = InstanceID.getInstance(this);
            //Get token
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId) , "GCM" , null);
            Log.i(TAG , "GCM Registration Token received");

            //Send token to server
            sendRegistrationToServer(token);

            //Subscribe
            subscribeTopics(token);
            // The flag becomes true only after both the send and the subscription returned without
            // throwing.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER , true).apply() ;
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER , false).apply() ;
        }
        // This broadcast goes out on success and on failure alike, so listeners must read
        // SENT_TOKEN_TO_SERVER to learn the outcome.
        Intent regCompleteIntent = new Intent(REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(regCompleteIntent);

    }

    /**
     * Persist registration to 3rd party servers
     */
    private void sendRegistrationToServer(String token) {
        //TODO
        //Send token to your app server
    }

    /**
     * Subscribe to all topics
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub gcmPubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Each topic gets the "/topics/" prefix, so "global" is subscribed as
            // "/topics/global".
            gcmPubSub.subscribe(token , "/topics/" + topic, null);
        }
    }
}
