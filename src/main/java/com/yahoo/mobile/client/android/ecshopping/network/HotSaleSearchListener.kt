/*
 * Adapts IMNCSrpDataLoadedListener callbacks to an RxJava SingleEmitter; failures become
 * RuntimeException errors carrying only the message and dropping the code.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener

import io.reactivex.SingleEmitter

internal class HotSaleSearchListener(private val emitter: SingleEmitter<MNCSearchResult>) : IMNCSrpDataLoadedListener {
    override fun onFailure(code: Int, message: String?) {
        emitter.onError(RuntimeException(message))
    }

    /**
     * A null result is replaced with a default-constructed MNCSearchResult before it is emitted.
     */
    override fun onSuccess(result: MNCSearchResult?) =
        emitter.onSuccess(result ?: MNCSearchResult())
}
