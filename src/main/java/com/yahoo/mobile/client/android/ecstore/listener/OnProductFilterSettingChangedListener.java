/*
 * Notification without arguments that the product filter settings have changed.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface OnProductFilterSettingChangedListener {
    void onProductFilterSettingChanged();
}
