/*
 * Forwards each room downstream after passing it through the presenter's getUpdateSellerInfoFunc,
 * and emits whatever room that call returns.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

import kotlinx.coroutines.flow.FlowCollector

class SellerInfoCollector<T>(
    private val collector: FlowCollector<ECLiveRoom>,
    private val presenter: AucLivePlayerForHostPresenter
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any non-ECLiveRoom value, and collection ends
        // with that error.
        val sellerInfo = presenter.getUpdateSellerInfoFunc(value as ECLiveRoom)
        collector.emit(sellerInfo)
    }
}
