// Stand-in for Google Analytics v2's EasyTracker (no registry serves it, and no analytics server is
// reachable here): the tracker only logs the screens it is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class EasyTracker {

    private static final Tracker TRACKER = new Tracker();

    public static Tracker getTracker() {
        return TRACKER;
    }

    public static final class Tracker {

        public void sendView(String screenName) {
            Log.i("EasyTracker", "view " + screenName);
        }
    }
}
