/*
 * Reports a Throwable from an Rx chain to SplunkTracker under "addToCartRequest", then returns
 * Unit without rethrowing.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

private object CartInsertAndCountErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        SplunkTracker.logRxError("addToCartRequest", throwable)
    }

}
