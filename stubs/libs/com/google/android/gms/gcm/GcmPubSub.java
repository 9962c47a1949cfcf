// Stand-in for com.google.android.gms.gcm.GcmPubSub (play-services-gcm, not served here): topic subscriptions
// are kept in a local set for the process; no server is reached.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {

    private static final GcmPubSub INSTANCE = new GcmPubSub();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        topics.add(topic);
    }

    /** The topics subscribed to so far (for the host and tests). */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }
}
