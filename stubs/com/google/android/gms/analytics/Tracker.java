// Stand-in for the Google Analytics SDK: a tracker that keeps the hits it is given in memory (with
// the current screen name as &cd) instead of sending them. It reaches no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    /**
     * Ignored here; when enabled, the SDK installs an uncaught-exception handler that reports
     * crashes.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void setSessionTimeout(long sessionTimeoutSeconds) {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
    }

    /** Test hook: the hits recorded so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHitsForTest() {
        return new ArrayList<>(sentHits);
    }
}
