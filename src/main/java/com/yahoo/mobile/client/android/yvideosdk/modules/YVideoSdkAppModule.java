/*
 * Binds app-wide Android services and SDK objects as singletons, all derived from the Application
 * and YVideoSdk passed to the constructor. Context is the application context, and the system
 * service managers are fetched from it, so they are not tied to any activity. The location
 * provider is picked when its singleton is first created: a Google Play services provider if
 * availability reports SUCCESS, otherwise one built on the platform LocationManager.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.location.AndroidLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.GooglePlayServicesLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class YVideoSdkAppModule {

    private final Application mApp;
    private final YVideoSdk yVideoSdk;

    public YVideoSdkAppModule(YVideoSdk yVideoSdk, Application app) {
        this.yVideoSdk = yVideoSdk;
        this.mApp = app;
    }

    @Provides @Singleton
    public LocationProvider provideLocationProvider(
            Context context, LocationManager locationManager,
            FusedLocationProviderClient fusedLocationProviderClient) {

        // Example: on a device where isGooglePlayServicesAvailable returns SERVICE_MISSING, the
        // result is an AndroidLocationProvider; because the binding is @Singleton, the check runs
        // once per component.
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                ? new GooglePlayServicesLocationProvider(context, fusedLocationProviderClient)
                : new AndroidLocationProvider(context, locationManager);

    }

    @Provides @Singleton
    public Application getApp() {
        return mApp;
    }

    @Provides @Singleton
    public Context getContext() {
        // The application context is bound rather than an activity, so the services fetched from
        // it are not tied to an activity's lifecycle.
        return mApp.getApplicationContext();
    }

    @Provides @Singleton
    public AccessibilityManager provideAccessibilityManager(Context context) {
        // getSystemService returns Object, hence the cast; each system manager provider here
        // depends on the Context binding above.
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Provides @Singleton
    public ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides @Singleton
    public DisplayManager provideDisplayManager(Context context) {
        return (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
    }

    @Provides @Singleton
    public LocationManager provideLocationManager(Context context) {
        return (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides @Singleton
    public VideoCacheManager provideVideoCacheManager() {
        // Calls getApp() directly instead of taking Application as a parameter, so the cache
        // manager is always built with the Application held by this module.
        return new VideoCacheManager(getApp());
    }

    @Provides @Singleton
    public YVideoSdk provideVideoSdk() {
        // Returns the instance passed to the constructor, so the graph shares that SDK instead of
        // creating one.
        return yVideoSdk;
    }


    @Provides @Singleton
    public FusedLocationProviderClient providesFusedLocationProviderClient(Context context) {
        // Builds a new client from the application Context; as a singleton, the same client is
        // given to provideLocationProvider.
        return new FusedLocationProviderClient(context);
    }
}
