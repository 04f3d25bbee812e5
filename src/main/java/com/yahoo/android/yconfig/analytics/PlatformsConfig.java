/*
 * A singleton that feeds the analytics library the configuration it gets from the config manager.
 * getInstance keeps the context from its first call, and applyAnalyticsConfig uses that context.
 * initialize registers the analytics SDK with the config manager and adds a listener. When setup
 * finishes, the listener hands the work to a background thread. That thread reads the latest
 * "configuration" JSON for the analytics domain and passes it on. The analytics library gets
 * nothing until initialize has been called and setup has finished.
 */
package com.yahoo.android.yconfig.analytics;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import org.json.JSONObject;

/**
 * Yahoo platforms configurations
 */

public class PlatformsConfig {
    /**
     * This is the context from the first getInstance call; initialize uses its own ctx argument
     * instead.
     */
    private Context context;
    @VisibleForTesting
    static PlatformsConfig instance;

    protected PlatformsConfig(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking creates the instance once. On later calls the context argument is
     * ignored.
     */
    public static PlatformsConfig getInstance(Context context) {
        if(instance == null) {
            synchronized(PlatformsConfig.class) {
                if(instance == null) {
                    instance = new PlatformsConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * initialize goes through this method so tests can substitute the manager.
     */
    @VisibleForTesting
    ConfigManager getConfigManager(Context ctx) {
        return ConfigManager.getInstance(ctx);
    }

    /**
     * When the domain has no "configuration" object, the analytics library is left as it is.
     */
    @VisibleForTesting
    void applyAnalyticsConfig() {
        JSONObject config = ConfigManager.getInstance(context).getDomainConfig("com.quatador.mobile.analytics")
                .getLatestJSONObject("configuration");
        if(config != null) {
            //configure Analytics
            OathAnalytics.onConfigurationChanged(config);
        }
    }

    /**
     * The SDK is registered with version "1" before the listener is added.
     */
    public void initialize(Context ctx) {
        getConfigManager(ctx).registerSdkIntoYconfig("com.quatador.mobile.analytics", "1");

        getConfigManager(ctx).registerListener(new ConfigManagerEventListener() {
            @Override
            public void onError(ConfigManagerError configManagerError) {
                //do nothing
            }

            // The work runs on AsyncTask's default executor instead of the callback's thread.
            @Override
            public void onSetupFinished() {
                //Put the Analytics configure on background thread
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        applyAnalyticsConfig();
                    }
                });
            }

            @Override
            public void onLoadExperiments() {
                //do nothing
            }
        });
    }
}
