/*
 * Adapts a Boolean collector to accept BoothInfo values, passing each booth's premium flag
 * downstream.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import kotlinx.coroutines.flow.FlowCollector

public class PremiumFlagCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<BoothInfo> {
    override suspend fun emit(value: BoothInfo) {
        // A null isPremium is sent as false, so downstream never sees null.
        return collector.emit(value.isPremium ?: false)
    }
}
