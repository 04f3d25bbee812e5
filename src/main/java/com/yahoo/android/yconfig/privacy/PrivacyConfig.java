/*
 * Connects the privacy cookie component to the remote config. initialize registers this
 * component's sdk id with ConfigManager at version "1" and adds a listener. When setup finishes,
 * the listener reads the latest "configuration" JSON on a background thread and passes it to
 * ACookieProvider when it exists.
 */
package com.yahoo.android.yconfig.privacy;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import org.json.JSONObject;

public class PrivacyConfig {
    /**
     * Package-visible so tests can reset or replace the singleton.
     */
    @VisibleForTesting static PrivacyConfig instance;
    private PrivacyConfig() { }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized PrivacyConfig getInstance() {
        if (instance == null) {
            instance = new PrivacyConfig();
        }
        return instance;
    }
    /**
     * Each call registers the sdk and adds a new listener, so calling it twice sets up two
     * listeners.
     */
    public void initialize(final Context context) {
        final String sdkId = "com.quatador.mobile.privacy";

        ConfigManager.getInstance(context).registerSdkIntoYconfig(sdkId, "1");
        ConfigManager.getInstance(context).registerListener(new ConfigManagerEventListener() {
            @Override
            public void onError(ConfigManagerError error) {}

            @Override
            public void onSetupFinished() {
                // The config read and provider update run on AsyncTask's shared executor, not on
                // the thread that delivers the callback.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject config = ConfigManager.getInstance(context).getDomainConfig(sdkId).getLatestJSONObject("configuration");
                        // A missing configuration leaves the provider's current settings
                        // untouched.
                        if (config != null) {
                            ACookieProvider.getInstance(context).onConfigurationChanged(config);
                        }
                    }
                });

            }

            @Override
            public void onLoadExperiments() {}
        });
    }
}
