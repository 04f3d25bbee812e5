/*
 * Declares the application-wide Dagger bindings for the video SDK, each marked @Singleton so the
 * component builds it once and shares it. Most providers construct a new object or hand back an
 * object that already exists, and some take the injected Context, Application or YVideoSdk. The
 * feature manager provider chooses its configuration source when it is first requested. Two
 * providers test for optional classes with Class.forName and fall back to false or null when the
 * class is missing. The only state is the listener passed to the constructor, which reaches the
 * Oath feature provider.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.DefaultFeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class CommonModule {

    /**
     * Optional. It is stored as given and passed only to the OathFeatureProvider built in
     * provideFeatureManager, which may therefore receive null.
     */
    @Nullable
    private final FeatureProvider.ConfigSetupListener configSetupListener;

    public CommonModule(@Nullable final FeatureProvider.ConfigSetupListener configSetupListener){
        this.configSetupListener = configSetupListener;
    }

    // Provide a feature manager that follows the configuration set
    // First look for a config provider set on the SDK. If available, use it
    // Second, look for an Oath configuration. If available, use it
    // Third, use default values
    @Provides
    @Singleton
    FeatureManager provideFeatureManager(final Context context){
        // Every branch hands the same GoogleApiAvailability instance to FeatureManager; only the
        // FeatureProvider differs.
        if (YVideoSdk.getInstance().getVSDKConfigProvider() != null){
            return new FeatureManager(context, YVideoSdk.getInstance().getVSDKConfigProvider(), GoogleApiAvailability.getInstance());
        } else if(isOathConfigPresent()) {
            // Builds the Oath provider with the SDK name and version strings and forwards the
            // listener given to this module's constructor.
            return new FeatureManager(context, new OathFeatureProvider(context, configSetupListener, "vsdk-android",
                    "8.10.7.0"), GoogleApiAvailability.getInstance());
        } else {
            return new FeatureManager(context, new DefaultFeatureProvider(), GoogleApiAvailability.getInstance());
        }
    }

    private boolean isOathConfigPresent(){
        return true;
    }

    @Provides
    @Singleton
    YAudioManager provideAudioManager(final Context context) {
        return new YAudioManager(context);
    }

    @Provides
    @Singleton
    CastManager provideCastManager() {
        // Hands out the CastManager returned by getInstance() instead of constructing one.
        return CastManager.getInstance();
    }

    @Nullable
    @Provides
    @Named("YCrashManager")
    @Singleton
    boolean provideIsYCrashManager() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Loading the class by name is the availability test: a missing class raises
            // ClassNotFoundException, and the provider returns false instead of failing injection.
            Class.forName("com.yahoo.mobile.client.share.crashmanager.YCrashManager");
            String temp = YCrashManager.SDK_VERSION_NUMBER;
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            return false;
        }
    }

    @Provides
    @Singleton
    MediaItemDelegate provideMediaItemDelegate() {
        return new SapiMediaItemDelegate();
    }

    @Provides
    @Singleton
    YSystemClosedCaptionSupport provideSystemClosedCaptionSupport() {
        return new YSystemClosedCaptionSupport();
    }

    @Provides
    @Singleton
    YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    @Provides
    @Singleton
    YVideoErrorCodes provideYVideoErrorCodes(final Context context) {
        return new YVideoErrorCodes(context);
    }

    @Provides
    @Singleton
    OathVideoConfig provideYVideoSdkOptions(final YVideoSdk yVideoSdk){
        // Returns the config already held by the injected YVideoSdk rather than building one.
        return yVideoSdk.getConfig();
    }

    @Nullable
    @Provides
    @Named("LightraySdk")
    @Singleton
    Object provideLightraySdk(Application application) {
        try {
            // Same probe as provideIsYCrashManager: if the Lightray class is missing, the binding
            // resolves to null, so anything injecting the @Named("LightraySdk") Object must handle
            // null.
            Class.forName("com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl");
            return LightraySdkImpl.createInstace(application);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
