/*
 * Forwards ResponseListener results to a callback held only through a WeakReference, so a pending
 * request does not keep that callback alive. Once it is collected, results are dropped silently,
 * so callers must keep their own strong reference.
 */
package com.yahoo.mobile.client.android.monocle.network.listener

import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class WeakResponseListener<T>(
        private val callbackRef: WeakReference<ResponseListener<T>>
) : ResponseListener<T> {

    override fun onFailure(statusCode: Int, msg: String?) {
        callbackRef.get()?.onFailure(statusCode, msg)
    }

    override fun onSuccess(result: T) {
        callbackRef.get()?.onSuccess(result)
    }

    companion object {
        @JvmStatic
        fun <T> from(callback: ResponseListener<T>): WeakResponseListener<T> {
            return WeakResponseListener(WeakReference(callback))
        }
    }
}
