/*
 * Forwards price-compare load results to a listener held only through a weak reference. Each
 * failure or success is passed on while that listener is still reachable, and is silently dropped
 * once it has been collected.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener

import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import java.lang.ref.WeakReference

/** [IMNCPartnerSrpDataLoadedListener] that only triggers its callback instance if there is still a reference to it. */
internal class WeakSrpDataLoadedListener<T>(
    private val callbackRef: WeakReference<IMNCPartnerSrpDataLoadedListener>
) : IMNCPartnerSrpDataLoadedListener {

    override fun onFailure(statusCode: Int, message: String?) {
        callbackRef.get()?.onFailure(statusCode, message)
    }

    override fun onSuccess(result: MNCPriceCompareResult?) {
        callbackRef.get()?.onSuccess(result)
    }

    companion object {
        @JvmStatic
        fun <T> from(callback: IMNCPartnerSrpDataLoadedListener): WeakSrpDataLoadedListener<T> {
            // Only a weak reference is stored, so the caller must keep its own strong reference to
            // the callback, or results may never arrive.
            return WeakSrpDataLoadedListener(WeakReference(callback))
        }
    }
}
