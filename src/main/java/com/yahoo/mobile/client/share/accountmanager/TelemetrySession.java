/*
 * Times one titled session at a time and logs it as a single timed event with string attributes.
 * start resets the clock, the attributes and the named sub-events. startEvent and endEvent record
 * sub-event intervals. finish computes the total elapsed time, adds the SDK name and version plus
 * each sub-event's latency as attributes, and sends one log entry. All instance methods are
 * synchronized on the shared instance.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.util.HashMap;
import java.util.Map;

public class TelemetrySession {
    private final static Object lock = new Object();
    private static TelemetrySession instance = null;

    HashMap<String, String> attributes;
    HashMap<String, TimedEvent> timedEvents;
    private String title;
    private long startTime;
    private long elapsedTime;
    private boolean finished;

    private final String sdkName;
    private final String sdkVersion;
    private Context context;

    public static TelemetrySession getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // The lock guards lazy creation. Later calls get the same instance whatever context they
        // pass, so the context from the first call is the one used for the network type.
        synchronized (lock) {
            if (instance == null) {
                instance = new TelemetrySession(context);
            }
        }

        return instance;
    }

    private TelemetrySession(Context context) {
        this.context = context;
        sdkName = context.getString(R.string.ACCOUNT_SDK_NAME) + "2";
        sdkVersion = "8.3.0";
        attributes = new HashMap<>(10);
        timedEvents = new HashMap<>(10);
        // Starting as finished makes a finish call before any start a no-op.
        finished = true;
        instance = this;
    }

    public static long now() {
        // elapsedRealtime is monotonic and counts sleep time, so intervals are unaffected by
        // wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    public synchronized void start(final String title) {
        this.startTime = now();
        elapsedTime = 0;
        attributes.clear();
        timedEvents.clear();
        this.title = title;
        finished = false;
    }

    public synchronized void finish() {
        if (finished) {
            new StringBuilder("TelemetrySession with title ").append(title).append(" has already finished.");
            return;
        }

        elapsedTime = now() - startTime;
        addAttribute("asdk_name", sdkName);
        addAttribute("asdk_ver", sdkVersion);

        for (Map.Entry<String, TimedEvent> entry : timedEvents.entrySet()) {
            String eventName = entry.getKey();
            TimedEvent event = entry.getValue();
            // An event that was started but never ended reports 0. For example, start at 1000 ms
            // and end at 1250 ms gives "250".
            long latency = (event.ended) ? event.endTime - event.startTime : 0;
            // Event latencies go into the same map as the other attributes, so an event named like
            // an existing key overwrites that attribute.
            addAttribute(eventName, String.valueOf(latency));
        }

        // The network type is read again before every log call.
        TelemetryLog.getInstance().logTimedEvent(title, elapsedTime, Telemetry.getNetworkType(context), attributes);
        // Attributes stay in the map until the next start clears them.
        finished = true;
    }

    public synchronized void addAttribute(String key, String value) {
        assert (key != null);
        attributes.put(key, value);
    }

    public synchronized void startEvent(String eventName) {
        TimedEvent event = new TimedEvent(eventName);
        // Starting an event with a name already in use replaces the old one and restarts its
        // timer.
        timedEvents.put(eventName, event);
    }

    public synchronized void endEvent(String eventName) {
        TimedEvent event = timedEvents.get(eventName);
        // Unknown names and already-ended events are ignored, so only the first endEvent for an
        // event counts.
        if (event == null || event.ended) return;

        event.endTime = now();
        event.ended = true;
    }

    private static class TimedEvent {
        long startTime;
        long endTime;
        boolean ended;
        private final String name;

        public TimedEvent(String name) {
            this.name = name;
            startTime = now();
            endTime = startTime;
            ended = false;
        }
    }
}
