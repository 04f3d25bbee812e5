package com.yahoo.mobile.client.share.android.appgraph.workers;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.android.appgraph.Configuration;

/**
 * A simple Worker to control access to App Graph configuration data.
 */
public class ConfigurationWorker implements IWorker {
    private Configuration configuration;
    private Context context;
    /**
     * Until enable is called, load returns null and save returns false.
     */
    private boolean loaded = false;

    public ConfigurationWorker(final Context context) {
        this.context = context;
    }

    public final synchronized boolean enable() {
        loaded = true;
        return true;
    }

    /**
     * Gets data driven configuration for App Graph
     *
     * @return {@link Configuration} the DDC
     */
    public final synchronized Configuration loadConfiguration() {
        // The configuration is read from preferences once and then cached; it stays null when any
        // one of the three keys is missing.
        Configuration ret = null;
        if (!loaded)
            return ret;
        else if (configuration != null)
            ret = configuration;
        else {
            // need to load it up
            SharedPreferences settings = context.getSharedPreferences(
                    context.getPackageName() + "_ag", 0);
            // what if settings is null (non-existent)?
            if (settings != null && settings.contains("nut")
                    && settings.contains("lut") && settings.contains("wlus")
                    ) {
                configuration = new Configuration(
                        settings.getLong("nut", -1),
                        settings.getLong("lut", -1),
                        settings.getBoolean("wlus", false)
                );
            }
            // at this point the configuration can be either null
            // (for no prior saved state) or actual data
            ret = configuration;
        }
        return ret;
    }

    /**
     * Saves configuration data.
     *
     * @param configuration {@link Configuration}
     * @return true if the data has been saved or there was nothing to save
     */
    public final synchronized boolean saveConfiguration(Configuration configuration) {
        boolean success = false;
        if (loaded) {
            // This is an identity check; an equal but distinct instance is still written.
            if (this.configuration == configuration) {
                // already saved (new value was the same as prior state)
                success = true;
            } else if (configuration == null) {
                // nothing to save, successful none-op
                success = true;
            } else {
                // save it up
                SharedPreferences.Editor editor = null;
                // The file name must match the one used in loadConfiguration, or saved values are
                // never read back.
                SharedPreferences settings = context.getSharedPreferences(
                        context.getPackageName() + "_ag", 0);
                if (settings == null) {
                    // just call it as success
                    success = true;
                } else {
                    editor = settings.edit();
                    editor.putLong("nut", configuration.getNextUpdateTime());
                    editor.putLong("lut", configuration.getLastUpdateTime());
                    editor.putBoolean("wlus", configuration.isLastUpdateSuccessful());
                    // The cache is updated only when the commit succeeds, so a failed write is
                    // retried on the next save.
                    success = editor.commit();
                    if (success) {
                        this.configuration = configuration;
                    }
                }
            }
        }
        return success;
    }
}
