/*
 * Maps a BoothInfo flow to a Boolean premium-flag flow by wrapping each downstream collector in
 * PremiumFlagCollector; nothing runs until collected.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

public class PremiumFlow(private val upstream: Flow<BoothInfo>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        return upstream.collect(PremiumFlagCollector(collector))
    }
}
