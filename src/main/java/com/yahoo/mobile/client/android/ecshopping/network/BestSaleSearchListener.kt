/*
 * Bridges the callback-style search listener to an RxJava Single, ending the Single through its
 * emitter with either a result or an error.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener

import io.reactivex.SingleEmitter

class BestSaleSearchListener(private val emitter: SingleEmitter<MNCSearchResult>) : IMNCSrpDataLoadedListener {
    override fun onFailure(errorCode: Int, message: String?) {
        // The error code is dropped; only the message, possibly null, travels in the exception.
        emitter.onError(RuntimeException(message))
    }

    override fun onSuccess(searchResult: MNCSearchResult?) {
        // A null result becomes an empty MNCSearchResult, since a Single cannot emit null.
        emitter.onSuccess(searchResult ?: MNCSearchResult())
    }
}
