/*
 * Obtains one device location through a FusedLocationProviderClient and reports it through the
 * inherited onNext and onError. start checks permission and requests a single low-power update
 * bound to one callback object. That callback reports an unavailable location as an error and
 * emits or rejects the fix it receives. It then calls stop, which removes the request using that
 * same callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

public class FusedLocationProviderClientDataSource extends LocationDataSource {

    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationProvider locationProvider;
    /**
     * Kept as a field because removeLocationUpdates must receive the same instance that was passed
     * to requestLocationUpdates.
     */
    private final LocationCallback locationCallback;

    public FusedLocationProviderClientDataSource(final LocationProvider locationProvider,
                                          final FusedLocationProviderClient fusedLocationProviderClient) {
        this.locationProvider = locationProvider;
        this.fusedLocationProviderClient = fusedLocationProviderClient;
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(final LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // An unavailable location is only reported as an error; this callback does not
                // remove the request.
                if (!locationAvailability.isLocationAvailable()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                }
            }

            @Override
            public void onLocationResult(final LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent fix in the result is used.
                final Location currentLocation = locationResult.getLastLocation();
                // A mock-provider fix becomes an error instead of a value; either way the request
                // is removed after this first result, matching the single update asked for.
                if (currentLocation.isFromMockProvider()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Using mock location, unable to determine real location"));
                } else {
                    onNext(currentLocation);
                }
                FusedLocationProviderClientDataSource.this.stop();
            }
        };
    }

    @Override
    public void start() {
        // Checked before any request is made, so without the grant start ends with an error and
        // nothing is registered.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Same single low-power request as the GoogleApiClient source: at most one update per 1000
        // ms, target 5000 ms, batched up to 60000 ms, expiring after 3600000 ms.
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        locationRequest.setNumUpdates(1);

        // A null looper makes callbacks arrive on the calling thread, so start must run on a
        // thread that has a Looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void stop() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
