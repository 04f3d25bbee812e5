/*
 * Obtains one device location through a GoogleApiClient and reports it through the inherited
 * onNext and onError. start registers this object for connection callbacks and connects the
 * client. onConnected checks permission and asks for a single low-power update. onLocationChanged,
 * onConnectionFailed and onConnectionSuspended each report a result or error and then call stop,
 * which removes the update request and disconnects only while connected, and always unregisters
 * the callbacks.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.concurrent.TimeUnit;

public class FusedLocationProviderApiDataSource extends LocationDataSource implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built once in the constructor and reused by start and stop; this object registers itself on
     * it for connection, failure and location callbacks.
     */
    private final GoogleApiClient googleApiClient;
    private final LocationProvider locationProvider;

    public FusedLocationProviderApiDataSource(final LocationProvider locationProvider,
                                       final GoogleApiClient.Builder googleApiClientBuilder) {
        this.locationProvider = locationProvider;

        // LocationServices.API must be added before build so that FusedLocationApi can use this
        // client later.
        googleApiClient = googleApiClientBuilder.addApi(LocationServices.API).build();
    }

    @Override
    public void onConnected(@Nullable final Bundle bundle) {
        // Permission is checked only once the client is connected, so a missing grant is reported
        // as an error and no updates are requested.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Asks for a single update (setNumUpdates(1)) at low power: no faster than every 1000 ms,
        // aiming for every 5000 ms, batched for up to 60000 ms, and expiring after 3600000 ms if
        // nothing arrives.
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        locationRequest.setNumUpdates(1);

        // If the client is still connecting, nothing happens here; only a client that is neither
        // connected nor connecting is reported as an error.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } else if (!googleApiClient.isConnecting()) {
            final RuntimeException exception = new RuntimeException("Google client isn't connected or connecting");

            // The exception goes to the crash manager only when the SDK reports it as available;
            // onError is called either way.
            if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
                YCrashManager.logHandledException(exception);
            }

            onError(exception);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // Reports the connection result's message, then stop unregisters this object's callbacks.
        onError(new RuntimeException(connectionResult.getErrorMessage()));
        stop();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        // A lost network is reported as "Network Lost"; every other suspension cause is reported
        // as "Service Disconnected".
        String msg = "Service Disconnected";
        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
            msg = "Network Lost";
        }

        onError(new RuntimeException(msg));
        stop();
    }

    @Override
    public void onLocationChanged(final Location location) {
        // A fix from a mock provider is reported as an error instead of being emitted; in both
        // cases the single requested update has been used, so stop tears the request down.
        if (location.isFromMockProvider()) {
            onError(new RuntimeException("Using mock location, unable to determine real location"));
        } else {
            onNext(location);
        }

        stop();
    }

    @Override
    public void start() {
        // Callbacks are registered before connect so that onConnected or onConnectionFailed can
        // reach this object.
        googleApiClient.registerConnectionCallbacks(this);
        googleApiClient.registerConnectionFailedListener(this);
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        // Removing updates needs a connected client, so removal and disconnect happen only then;
        // unregistering runs in every case, including after a failed connection.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }

        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
    }
}
