package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;

/**
 * Hears how one fetch command goes: it succeeded or failed (possibly once per attempt), then it
 * finished.
 */
public interface FetchListener {
    void onSuccess();

    void onError(ConfigManagerError error);

    void onFinished();
}
