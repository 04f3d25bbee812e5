/*
 * Base for objects that check and request coarse location permission using a given context, and
 * that supply a concrete LocationDataSource.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks;

public abstract class LocationProvider {

    /**
     * Request code attached to the permission request.
     */
    private static final int GPS_REQUEST_CODE = 1000;

    private final Context context;

    public LocationProvider (final Context context) {
        this.context = context;
    }

    public void requestLocationPermission(final Activity activity,
                                          final Runnable onResumeRunnable) {
        // Registered before the request because the permission dialog pauses the activity. The
        // listener fires on the next resume of any activity in the application, unregisters
        // itself, and runs the runnable once.
        activity.getApplication().registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                onResumeRunnable.run();
            }
        });

        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION },
                GPS_REQUEST_CODE);
    }

    public boolean checkLocationPermission() {
        // Checks only coarse location, matching what requestLocationPermission asks for.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract LocationDataSource getLocationDataSource ();
}
