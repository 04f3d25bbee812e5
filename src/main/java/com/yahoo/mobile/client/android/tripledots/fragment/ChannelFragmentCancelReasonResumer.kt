/*
 * Turns a suspended coroutine's continuation into a string callback, so a picked cancel reason
 * resumes the waiting coroutine.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ChannelFragmentCancelReasonResumer(
    private val continuation: CancellableContinuation<String>
) : ((String) -> Unit) {

    override fun invoke(reason: String) {
        continuation.resume(reason)
    }
}
