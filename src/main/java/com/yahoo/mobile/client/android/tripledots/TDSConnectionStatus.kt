/*
 * Connection states. The listener in setProperty acts only on CONNECTED.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSConnectionStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
}
