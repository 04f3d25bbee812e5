package com.yahoo.mobile.client.android.tripledots.manager.partner

/**
 * Connection states; ConnectionCondition starts in Disconnected.
 */
enum class JuikerConnectionStatus {
    // Juiker is connecting.
    Connecting,

    // Juiker is connected.
    Connected,

    // Juiker is disconnected.
    Disconnected
}
