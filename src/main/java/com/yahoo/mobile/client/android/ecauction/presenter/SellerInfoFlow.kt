/*
 * Wraps a room flow so that collectors receive rooms already run through the presenter's
 * seller-info step.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SellerInfoFlow(
    private val flow: Flow<ECLiveRoom>,
    private val presenter: AucLivePlayerForHostPresenter
) : Flow<ECLiveRoom> {

    override suspend fun collect(collector: FlowCollector<ECLiveRoom>) {
        // Each collect call subscribes to the upstream flow anew with a fresh SellerInfoCollector.
        flow.collect(SellerInfoCollector(collector, presenter))
    }
}
