/*
 * Connects the Shadowfax component to the remote config. initialize registers the
 * "com.quatador.mobile.shadowfax" id with ConfigManager at version "1" and adds a listener. When
 * setup finishes, the listener reads the latest "configuration" JSON on a background thread and
 * passes it to Shadowfax.
 */
package com.yahoo.android.yconfig.shadowfax;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.shadowfax.Shadowfax;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import org.json.JSONObject;

public class ShadowfaxConfig {
    /**
     * Package-visible so tests can reset or replace the singleton.
     */
    @VisibleForTesting static ShadowfaxConfig instance;
    private ShadowfaxConfig() { }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ShadowfaxConfig getInstance() {
        if (instance == null) {
            instance = new ShadowfaxConfig();
        }
        return instance;
    }
    /**
     * Each call registers the sdk again and adds another listener.
     */
    public void initialize(final Context context) {
        final String sdkId = "com.quatador.mobile.shadowfax";

        ConfigManager.getInstance(context).registerSdkIntoYconfig(sdkId, "1");
        ConfigManager.getInstance(context).registerListener(new ConfigManagerEventListener() {
            @Override
            public void onError(ConfigManagerError error) {}

            @Override
            public void onSetupFinished() {
                // The work runs on AsyncTask's shared executor, off the callback thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject config = ConfigManager.getInstance(context).getDomainConfig(sdkId).getLatestJSONObject("configuration");
                        // Unlike PrivacyConfig, there is no null check, so Shadowfax receives null
                        // when no configuration exists.
                        Shadowfax.onConfigurationChanged(config);
                    }
                });

            }

            @Override
            public void onLoadExperiments() {}
        });
    }
}
