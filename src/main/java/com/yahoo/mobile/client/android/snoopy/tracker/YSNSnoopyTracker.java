/*
 * Drives a tracker helper purely through reflection. initialize must run first: it loads
 * YSNSnoopyTrackerUtils by name, instantiates it, and calls its installation and signature checks
 * before touching its mTrackerActivate field. track then reads that field and checks that the
 * tracker service is running before sending a timestamped, punctuation-stripped message. Any
 * reflection failure in initialize clears the loaded class, which turns every later track call
 * into a no-op.
 */
package com.yahoo.mobile.client.android.snoopy.tracker;

import android.content.Context;

import java.lang.reflect.Field;

public class YSNSnoopyTracker {
    private static volatile YSNSnoopyTracker sInstance = null;
    private static final Object lock = new Object();
    private Context context = null;
    private Class<?> trackerUtilsClass = null;
    private Object trackerUtils = null;
    private Field trackerActivateField = null;
    private Class<?>[] sendParamTypes = null;
    private Class<?>[] contextParamTypes = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second check stops two threads from both creating one.
     */
    public static YSNSnoopyTracker getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new YSNSnoopyTracker();
                }
            }
        }
        return sInstance;
    }

    public final void initialize(Context context) {
        this.context = context;
        try {
            this.contextParamTypes = new Class[1];
            this.contextParamTypes[0] = Context.class;
            this.trackerUtilsClass = Class.forName("com.yahoo.mobile.client.android.snoopy.tracker.YSNSnoopyTrackerUtils");
            if (this.trackerUtilsClass != null) {
                this.trackerUtils = this.trackerUtilsClass.newInstance();
                Object appInstalled = this.trackerUtilsClass.getDeclaredMethod("trackerAppInstalled", this.contextParamTypes).invoke(this.trackerUtils, context);
                if (appInstalled != null && ((Boolean) appInstalled).booleanValue()) {
                    Object signaturesValid = this.trackerUtilsClass.getDeclaredMethod("checkSignatures", this.contextParamTypes).invoke(this.trackerUtils, context);
                    if (signaturesValid != null && ((Boolean) signaturesValid).booleanValue()) {
                        this.trackerActivateField = this.trackerUtilsClass.getDeclaredField("mTrackerActivate");
                        this.trackerActivateField.setAccessible(true);
                        this.trackerActivateField.set(this.trackerActivateField.get(this.trackerUtils), true);
                    }
                }
            }
        } catch (Exception e) {
            // Clearing the class makes track skip all work, because it does nothing while
            // trackerUtilsClass is null.
            this.trackerUtilsClass = null;
        }
    }

    /**
     * Synchronized, so messages are sent one at a time; every exception is swallowed, so callers
     * never see a failure.
     */
    public final synchronized void track(String str) {
        try {
            Boolean trackerActive = false;
            if (this.trackerUtilsClass != null) {
                this.trackerActivateField = this.trackerUtilsClass.getDeclaredField("mTrackerActivate");
                if (this.trackerActivateField != null) {
                    this.trackerActivateField.setAccessible(true);
                    trackerActive = (Boolean) this.trackerActivateField.get(this.trackerUtils);
                }
                // A null field value counts as inactive.
                if (trackerActive != null ? trackerActive.booleanValue() : false) {
                    Object serviceRunning = this.trackerUtilsClass.getDeclaredMethod("isTrackerServiceRunning", this.contextParamTypes).invoke(this.trackerUtils, this.context);
                    if (serviceRunning != null && ((Boolean) serviceRunning).booleanValue()) {
                        this.sendParamTypes = new Class[2];
                        this.sendParamTypes[0] = String.class;
                        this.sendParamTypes[1] = this.contextParamTypes[0];
                        // The message is prefixed with the current millis, then quotes and "{" are
                        // removed and commas and "}" become spaces. At millis 1000, {"a":1,"b":2}
                        // is sent as "[1000] a:1 b:2 ".
                        this.trackerUtilsClass.getDeclaredMethod("sendToTracker", this.sendParamTypes).invoke(this.trackerUtils, ("[" + String.valueOf(System.currentTimeMillis()) + "] " + str).replace("\"", "").replace(",", " ").replace("}", " ").replace("{", ""), this.context);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
