/*
 * Keeps the latest device location in mData and publishes each new one to observers through
 * notifyObservers. The tracking flag and mData are read and written inside Runnables given to
 * runAsync or runSync. A location comes either from the app through forceOverride or, while
 * tracking is on, from the newest last known fix whenever a resumed-activity life cycle event
 * reaches onReceived.
 */
package com.yahoo.uda.yi13n.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.LifeCycleData;
import com.yahoo.uda.yi13n.internal.LocationData;
import com.yahoo.uda.yi13n.internal.Observer;

import java.util.Properties;

/**
 * Holds the location attached to events. The app hands locations in through forceOverride; they
 * are attached to life cycle events only once location tracking was enabled by the user. While
 * tracking is on, each time an activity resumes the last known location is read, if the app may.
 */
class LocationDataProvider extends ProviderBase implements Observer.OnDataChangeObserver {
    /**
     * Only onReceived checks this flag; forceOverride stores and publishes a location whatever its
     * value.
     */
    private boolean locationLoggingEnabled;

    LocationDataProvider(String name, QueueBase queue, Properties props, Context context) {
        super(name, queue, props, context);
    }

    boolean isLocationLoggingEnabled() {
        // The one-element array lets the Runnable hand the value back, because a captured local
        // must be effectively final. The method returns false if the Runnable has not stored
        // anything before the return.
        final boolean[] enabled = new boolean[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                enabled[0] = locationLoggingEnabled;
            }
        });
        return enabled[0];
    }

    void enableLocationTracking(final boolean byUser) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                locationLoggingEnabled = byUser;
            }
        });
    }

    /**
     * Replaces the location with the given one and publishes it; a null location keeps the old
     * one. The params are not part of the location.
     */
    void forceOverride(final Location location, final PageParams params,
                       final Callback.LocationDataForceOverrideCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (location != null) {
                    mData = new LocationData(location.getLatitude(), location.getLongitude(),
                            location.getAltitude(), location.getAccuracy(), location.getTime());
                    notifyObservers();
                }
                if (callback != null) {
                    // Code -1 means no location was given. In that case the data passed is the
                    // location stored before, which is null if none has been stored yet.
                    callback.onCompleted(location != null ? 0 : -1, (LocationData) mData);
                }
            }
        });
    }

    @Override
    public void onReceived(ProviderBase origin, final DataCapsuleBase data) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the Runnable runs, not when the event arrives, so a later
                // enableLocationTracking call can still change the outcome.
                if (locationLoggingEnabled && data instanceof LifeCycleData
                        && ((LifeCycleData) data).mState == LifeCycleData.ActivityState.ACTIVITY_RESUMED) {
                    Location location = lastKnownLocation();
                    if (location != null) {
                        mData = new LocationData(location.getLatitude(), location.getLongitude(),
                                location.getAltitude(), location.getAccuracy(), location.getTime());
                        notifyObservers();
                    }
                }
            }
        });
    }

    private Location lastKnownLocation() {
        // Either permission is enough. Without both, no location is read and onReceived publishes
        // nothing.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest time wins. For
            // example, if one provider has a fix at time 1000 and another at 2000, the second is
            // kept.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
