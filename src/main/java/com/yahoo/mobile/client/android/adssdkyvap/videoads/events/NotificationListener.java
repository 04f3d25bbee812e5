package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

/**
 * Told by {@link NotificationReceiver} about network and screen-lock changes.
 */
public interface NotificationListener {

    void onNetworkStateChanged(boolean connected);

    void onPhoneLockStateChanged(boolean locked);
}
