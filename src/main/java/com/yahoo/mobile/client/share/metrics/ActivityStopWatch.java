/*
 * Keeps one process-wide registry that maps activity name strings to StopWatch objects, reached
 * through getInstance. Callers add a watch under an activity key, look it up later to split or
 * stop it, and delete it when done.
 */
package com.yahoo.mobile.client.share.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Static global wrapper for stop watches associated with an activity
 *
 */
public class ActivityStopWatch {
    // **************************************************************
    // Static methods
    // **************************************************************

    private static final ActivityStopWatch instance = new ActivityStopWatch();

    /**
     * The single instance is built eagerly when the class loads, so this only hands it back.
     */
    public static synchronized ActivityStopWatch getInstance() {
        return instance;
    }

    // **************************************************************
    // Instance variables
    // **************************************************************

    private Map<String, StopWatch> stopWatches;

    // **************************************************************
    // Constructors
    // **************************************************************

    /**
     * Singleton
     */
    private ActivityStopWatch() {
        stopWatches = new HashMap<String, StopWatch>();
    }

    // **************************************************************
    // Stop watch registry
    // **************************************************************

    public StopWatch addStopWatch(String activity, StopWatch stopWatch) {
        // Replaces any watch already stored under this activity and returns the replaced one, or
        // null if there was none.
        return stopWatches.put(activity, stopWatch);
    }

    public StopWatch deleteStopWatch(String activity) {
        // Returns the removed watch, or null when nothing was registered for the activity.
        return stopWatches.remove(activity);
    }

    public StopWatch getStopWatch(String activity) {
        // Returns null for an activity that was never added or was already deleted.
        return stopWatches.get(activity);
    }
}
