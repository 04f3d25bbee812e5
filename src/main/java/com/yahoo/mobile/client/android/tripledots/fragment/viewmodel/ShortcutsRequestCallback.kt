/*
 * Bridges a TDSCallback to a suspended coroutine. Success resumes the continuation with the
 * shortcut list, and failure resumes it with the throwable, so the awaiting call throws.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class ShortcutsRequestCallback(private val continuation: CancellableContinuation<List<TDSC2cProfileShortcut>>) :
    TDSCallback<List<TDSC2cProfileShortcut>> {
    override fun onFailure(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onSuccess(response: List<TDSC2cProfileShortcut>) {
        // A result that arrives after the continuation has been cancelled or completed is dropped.
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }
}
