/*
 * Adapts an IM send-response callback to a coroutine continuation. It hands the continuation to
 * block once, then drops its reference so the listener stops holding it afterwards.
 */
package com.yahoo.mobile.client.android.tripledots.manager.listener

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import org.pribeno.im.IM20JsonMapping
import org.pribeno.sdk.message.SendMessageOptions

internal class PreventLeakOnIMResponseListener<T>(
    private var continuation: CancellableContinuation<T>?,
    private val block: (Int, IM20JsonMapping, CancellableContinuation<T>?) -> Unit
) : SendMessageOptions.OnIMResponseListener {

    init {
        continuation?.invokeOnCancellation { e ->
            e?.let { continuation?.resumeWithException(it) }
            clear()
        }
    }

    fun clear() {
        continuation = null
    }

    /**
     * block receives null for the continuation if cancellation ran first or a response was already
     * handled, because both paths call clear().
     */
    override fun onResponse(returnCode: Int, im20JsonMapping: IM20JsonMapping) {
        block(returnCode, im20JsonMapping, continuation)
        this.clear()
    }
}
