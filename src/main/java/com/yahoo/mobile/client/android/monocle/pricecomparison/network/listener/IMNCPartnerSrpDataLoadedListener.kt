package com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult

/** Told when a partner search result page has been loaded, or has failed to load. */
interface IMNCPartnerSrpDataLoadedListener {
    fun onSuccess(result: MNCPriceCompareResult?)

    fun onFailure(statusCode: Int, message: String?)
}
