/*
 * Passes values on only while the device is on Wi-Fi, checking the connection for each value.
 * Values that arrive off Wi-Fi are dropped, not held back.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesWifiFilterCollector(private val collector: FlowCollector<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (ECSuperNetworkUtils.isConnectedWifi()) {
            collector.emit(value)
        }
    }
}
