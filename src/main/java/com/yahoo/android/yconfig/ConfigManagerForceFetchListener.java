package com.yahoo.android.yconfig;

/**
 * Hears how one forced fetch of the config ends: success or error, and then finished.
 */
public interface ConfigManagerForceFetchListener {
    void onForceFetchSuccess();

    void onForceFetchError(ConfigManagerError error);

    void onForceFetchFinished();
}
