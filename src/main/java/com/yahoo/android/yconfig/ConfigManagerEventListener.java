package com.yahoo.android.yconfig;

/**
 * Hears what the config manager does: the experiments were loaded, setup finished, or an error
 * happened.
 */
public interface ConfigManagerEventListener {
    void onLoadExperiments();

    void onSetupFinished();

    void onError(ConfigManagerError error);
}
