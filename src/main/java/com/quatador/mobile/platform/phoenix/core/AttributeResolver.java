/*
 * Reports whether the device is locked as one of two fixed strings.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Device attributes reported with the account key requests.
 */
class AttributeResolver {
    static final String DEVICE_STATE_LOCKED = "locked";
    static final String DEVICE_STATE_UNLOCKED = "unlocked";

    private AttributeResolver() {
    }

    /**
     * The lock state is read on each call, so the value matches the moment the request is built.
     */
    static String getDeviceState(@NonNull Context context) {
        return UIUtils.isDeviceLocked(context) ? DEVICE_STATE_LOCKED : DEVICE_STATE_UNLOCKED;
    }
}
