package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry

object ConnectionCondition {

    /**
     * Starts Disconnected and holds whatever status was last assigned.
     */
    var connectionStatus = JuikerConnectionStatus.Disconnected

    // The connection is occupied when the registered property isn't the current one.
    val isOccupied: Boolean
        get() {
            return !PropertyRegistry.isMatchCurrentProperty()
        }
}
