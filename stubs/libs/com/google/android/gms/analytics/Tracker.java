// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, not served here):
// send() keeps each hit in a local list; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    // Nothing is collected or reported, so these switches change nothing.
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> stored = new HashMap<>(hit);
        stored.put("trackingId", trackingId);
        hits.add(stored);
    }

    /** The hits sent so far (for the host and tests). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
