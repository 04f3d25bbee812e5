package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/**
 * Answers questions about the current network connection.
 */
public class ConnectionManager {
    private final ConnectivityManager connectivityManager;

    @Inject
    public ConnectionManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public boolean hasWifiConnectivity() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
