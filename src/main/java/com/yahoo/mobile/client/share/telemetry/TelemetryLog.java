/*
 * Lazily created singleton that gates and schedules telemetry. loadEnabled reads the on/off switch
 * from a resource. shouldSample decides per key whether an event is kept, using a global rate or
 * per-key overrides. The log* methods capture their arguments in Runnables on a single-thread
 * executor, where sampling is checked and Telemetry's static senders are called, so the calling
 * thread does no JSON or network work. The sender Runnables and ANRWatcher use the enabled flag,
 * executor and shouldSample directly through package access.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelemetryLog {

    /**
     * Singleton Anchor
     */
    private static class TelemetryLogHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization guarantees the instance is created exactly once, even across threads.
         */
        public static final TelemetryLog instance = new TelemetryLog();
    }

    /**
     * Returns the shared TelemetryLog instance.
     *
     * @return Instance of TelemetryLog
     */
    public static TelemetryLog getInstance() {
        return TelemetryLogHolder.instance;
    }

    /**
     * Private constructor, always reference the Singleton.
     */
    private TelemetryLog() {
        // A single thread runs queued sends one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();
        random = new Random(System.currentTimeMillis());
        this.sampleRateSnapshot = new HashMap<Object, Float>();
        this.lastTimes = new HashMap<String, Long>();
    }

    public final void loadEnabled(Context context) {
        // Until this runs, enabled stays false and every log* method returns without queuing
        // anything.
        enabled = context.getResources().getBoolean(R.bool.ENABLE_TELEMETRY);
    }


    /**
     * Flag to keep the Telemetry on/off.
     */
    boolean enabled = false;

    /**
     * Network type
     */
    public String networkType = "unknown";

    /**
     * Map of sample rates and targets
     */
    private Map<Object, Float> sampleRates = null;

    /**
     * A defensive copy of the user defined sample rates
     */
    private HashMap<Object, Float> sampleRateSnapshot = null;

    /**
     * Whether or not we should sample based on regex.
     */
    private boolean useRegex = false;

    /**
     * Global sample rate
     */
    public float sampleRate = 1.0f;

    private Map<String, Long> lastTimes = null;

    /**
     * Disabled internally
     */
    private boolean disabled = false;

    /**
     * Private Random Instance.
     */
    private Random random = null;

    /**
     * Executor instance.
     */
    Executor executor = null;


    public final void logNetworkRequest(final String name,
                                        final long startMs,
                                        final long durationMs,
                                        final String httpUrl,
                                        final long numReceivedBytes,
                                        final String httpStatus,
                                        final int retries,
                                        final String networkType) {
        // Both enabled and not-disabled are required, whereas logTimedEvent checks only enabled.
        if (!enabled || disabled) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (shouldSample(httpUrl)) {
                    Telemetry.sendNetworkComm(name, startMs, durationMs,
                                              httpUrl, numReceivedBytes,
                                              httpStatus, retries, networkType);
                }
            }
        });
    }
    
    public final void logTimedRequest(final String sessionId
                                     ,final String name
                                     ,final long startMs
                                     ,final long durationMs
                                     ,final String httpUrl
                                     ,final String httpStatus
                                     ,final String networkType
                                      ) {
        if (!enabled || disabled) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (shouldSample(httpUrl)) {
                    // The event has no request id, so rid is omitted, retries is 0, and bytes_recv
                    // is sent as "-1".
                    final String requestId = null;                    
                    final int retries = 0;
                    final long numReceivedBytes = -1;

                    Telemetry.sendNetworkCommWithIds(sessionId,
                                         requestId,
                                         name,
                                         startMs,
                                         durationMs,
                                         httpUrl,
                                         numReceivedBytes,
                                         httpStatus,
                                         retries,
                                         networkType);
                    return;
                }
            }
        });
    }
  
    public final void logTimedEvent(final String name, 
                                      final long durationMs,
                                      final String networkType,
                                      final Map<String, String> params) {
        if (!enabled) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (shouldSample(name)) {
                    Map copy = null;
                    try {
                        // If copying throws, copy stays null and the event is sent without custom
                        // fields.
                        copy = copyMap(params);
                    } catch (Exception e) {
                    }
                    Telemetry.sendTimedEvent(name, durationMs, networkType, copy);
                }
            }
        });
    }

    /**
     * Starts from the global sampleRate. When sampleRates is set, it is copied under its lock into
     * the snapshot, and the first entry that matches the key replaces the rate. HashMap iteration
     * order is unspecified, so when several entries match, which one wins is not defined. Negative
     * rates become 0, and rates above 1 are kept. A rate other than 1 is then tested against a
     * random float in [0, 1): with a rate of 0.25, a draw of 0.6 drops the event and a draw of 0.1
     * keeps it.
     */
    boolean shouldSample(String key) {
        float newRate = sampleRate;
        float curRate = newRate;
        if (sampleRates != null) {
            synchronized(sampleRates) {
                this.sampleRateSnapshot.clear();                
                for (Map.Entry<Object, Float> entry : sampleRates.entrySet()) {
                    this.sampleRateSnapshot.put(entry.getKey(), entry.getValue());
                }
            }
            if (this.useRegex) {
                for (Map.Entry<Object, Float> entry : sampleRateSnapshot.entrySet()) {
                    // With useRegex set, keys must be Patterns that match the whole key; otherwise
                    // they must be Strings. A key of the wrong type makes the casts throw
                    // ClassCastException.
                    Pattern p = (Pattern) entry.getKey();
                    String s = (String) key;
                    Matcher m = p.matcher(s);
                    if (m.matches()) {
                        newRate = entry.getValue();
                        break;
                    }
                }
            } else {
                for (Map.Entry<Object, Float> entry : sampleRateSnapshot.entrySet()) {
                    String s = (String) entry.getKey();
                    if (key.indexOf(s) != -1) {
                        newRate = entry.getValue();
                        break;
                    }
                }
            }
            // Any rate above 1 keeps every event, because random draws are always below 1.
            if (newRate > 1.0f) {
                curRate = newRate;
            } else if (newRate < 0.0f) {
                curRate = 0.0f;
            } else {
                curRate = newRate;
            }
        }
        if (curRate != 1.0f) {
            float throwf = random.nextFloat();
            if (throwf > curRate) {
                int level = Log.logLevel;
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the given map.
     * @param source The source map.
     * @return A copy of the source map.
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static final Map copyMap(Map source) throws IllegalAccessException, InstantiationException {
        // Delegates to Util.copyMap, whose reflective exceptions are passed on to callers, which
        // catch them.
        return Util.copyMap(source);
    }

}
