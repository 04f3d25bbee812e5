/*
 * Detects stalls of the Android main thread and reports them as sampled "anr" telemetry events. A
 * WatcherThread loops: it clears the shared Ticker flag, posts the Ticker to a Handler on the main
 * looper, and sleeps timeoutMs. If the main thread has not run the Ticker by the time the watcher
 * wakes, the watcher builds an Error carrying the main thread's current stack and hands it to the
 * listener. The default listener records at most 100 reports, storing each stack in the params map
 * and queuing the send on TelemetryLog's executor.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ANRWatcher {

    /**
     * Both the watcher's sleep and the "dur" parameter come from this value, so a stall counts
     * once the main thread is blocked for about 300 ms.
     */
    private long timeoutMs = 300;
    /**
     * Shared across reports: "dur" is set once in the constructor and "stack" is overwritten by
     * each report, so every event carries the same duration plus the latest stack.
     */
    private HashMap<String, String> params = null;
    /**
     * Counts reports sent through the listener; it is only incremented, so once it reaches 100 no
     * further ANRs are reported.
     */
    private int reportCount = 0;

    /**
     * "dur" is captured here as the string "300", so a later change to timeoutMs is not reflected
     * in reported events.
     */
    private ANRWatcher() {
        params = new HashMap<String, String>();
        params.put("dur", String.valueOf(timeoutMs));
    }

    public static interface ANRListener {
        /**
         * Called when the main thread has not yielded within a timeoutMs period.
         * @param e - An Error describing the events when the main thread blocked.
         */
        public void onAnr(Error e);

        public void onInterrupted();
    }

    /**
     * Runs on the main thread; its flag going true is the proof that the main looper processed
     * messages during the last sleep.
     */
    private static class Ticker implements Runnable {
        public AtomicBoolean ticked = new AtomicBoolean(false);

        // Runnable
        @Override
        public void run() {
            ticked.set(true);
        }
    }

    private class WatcherThread extends Thread {
        ANRWatcher watcher;
        // Thread
        @Override
        public void run() {
            setName("WatcherThread");
            if(Log.logLevel <= 4) {
                StringBuilder sb = new StringBuilder();
                sb.append("  SleepInterval: ").append(watcher.timeoutMs).append("ms");
                sb.append("  ANRListener  : ").append(watcher.listener);
            }

            // Thread.interrupted() also clears the interrupt flag, so an interrupt seen here ends
            // the loop without calling onInterrupted; only an interrupt during sleep reaches the
            // listener.
            while(!this.interrupted()) {
                // The flag is reset before posting so that a Ticker run from an earlier round
                // cannot count as a response in this round.
                watcher.ticker.ticked.set(false);
                watcher.mainHandler.post(watcher.ticker);
                try {
                    Thread.sleep(watcher.timeoutMs);
                } catch(InterruptedException e) {
                    if(watcher.listener != null) {
                        watcher.listener.onInterrupted();
                    }
                    return;
                }

                // A false flag means the posted Ticker is still queued behind whatever is blocking
                // the main looper.
                if( !watcher.ticker.ticked.get() ) {
                    if(watcher.listener != null) {
                        Thread mainThread = Looper.getMainLooper().getThread();
                        Error error = new Error("ANR");
                        // The stack comes from the main thread rather than the watcher, so the
                        // report shows where the main thread was stuck at the moment of detection.
                        error.setStackTrace(mainThread.getStackTrace());
                        watcher.listener.onAnr(error);
                    }
                }

            }
        }
    }

    private ANRListener listener = new ANRListener() {

        @Override
        public final void onAnr(Error e) {
            if (reportCount < 100) {
                reportCount ++;
                params.put("stack", Log.getStackTraceString(e));
                final TelemetryLog log = TelemetryLog.getInstance();
                // This is the same map object, not a copy; the copy is taken only when the
                // executor runs the task, so it holds whatever "stack" was stored last at that
                // point.
                final HashMap<String, String> snapshot = params;
                if (log.enabled) {
                    log.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sampling uses the fixed key "anr", so per-key sample rates matching
                            // "anr" govern how many stalls are sent.
                            if (log.shouldSample("anr")) {
                                Map copy = null;
                                try {
                                    // If copying fails, copy stays null and the event is still
                                    // sent, just without custom fields.
                                    copy = TelemetryLog.copyMap(snapshot);
                                } catch (Exception ex) {
                                }
                                Telemetry.sendEvent("anr", copy);
                            }
                        }
                    });
                }

            }
        }

        @Override
        public final void onInterrupted() {
            int level = Log.logLevel;
        }
    };

    /**
     * Bound to the main looper so that posting the Ticker queues it on the main thread's message
     * queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Ticker ticker = new Ticker();
    private AtomicBoolean running = new AtomicBoolean(false);
}
