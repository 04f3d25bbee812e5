/*
 * Tracks the ad-targeting opt-out state as an actor. The constructor reads a config opt-out flag
 * from properties. forceRefresh, run on the actor's queue, combines the user and config flags,
 * writes the parameter string and flags to the disk cache, then reports them to the optional
 * callback.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;

import java.util.Properties;

public class AOCookie extends Actor {

    protected boolean mIsOptedOut;
    protected boolean mIsConfigOptedOut;
    protected boolean mLimitAdTracking;

    private DiskCache diskCache;

    AOCookie(QueueBase queue, DiskCache diskCache, Properties properties) {
        super("AOCookie Actor", queue);
        this.diskCache = diskCache;
        // Only "1" or "true", in any letter case, count as opted out, and a missing key defaults
        // to "0". So "TRUE" gives true and "yes" gives false.
        String optOut = properties.getProperty("ConfigOptionTargetingOptOut",  "0");
        if (optOut.equalsIgnoreCase("1") || optOut.equalsIgnoreCase("true")) {
            mIsConfigOptedOut = true;
        } else {
            mIsConfigOptedOut = false;
        }
    }

    protected void forceRefresh(final InternalCallback.AOCookieForceRefreshCallback callback, final boolean isOptedOut, final boolean isConfigOptedOut) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d("BCookieProvider", "AOCookie force refresh is triggered");

                // The flag passed in replaces the one read in the constructor. Example: isOptedOut
                // false and isConfigOptedOut true give mLimitAdTracking true and "o=1&pm=1".
                mIsConfigOptedOut = isConfigOptedOut;
                mLimitAdTracking = isOptedOut || mIsConfigOptedOut;
                mIsOptedOut = mLimitAdTracking;

                String mAOParameters = mIsOptedOut? "o=1&pm=1" : "o=0&pm=1";
                diskCache.cacheAOCookie(mAOParameters, String.valueOf(isOptedOut), String.valueOf(mIsConfigOptedOut), String.valueOf(mIsOptedOut));

                if (callback != null) {
                    callback.onCompleted(0, mAOParameters, "", mIsOptedOut, mIsConfigOptedOut);
                }
            }
        });
    }

}
