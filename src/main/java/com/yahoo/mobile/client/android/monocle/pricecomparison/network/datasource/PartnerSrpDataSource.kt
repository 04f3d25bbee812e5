/*
 * Defines the contract for partner search-result data sources. load starts an asynchronous fetch
 * for the given conditions, reports the outcome to the listener, and returns an
 * MNCCancellableRequest handle.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

abstract class PartnerSrpDataSource {
    abstract fun load(
        conditionData: MNCPartnerSearchConditionData,
        listener: IMNCPartnerSrpDataLoadedListener
    ): MNCCancellableRequest
}
