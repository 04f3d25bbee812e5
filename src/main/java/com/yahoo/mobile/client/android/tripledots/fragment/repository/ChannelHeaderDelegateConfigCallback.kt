/*
 * Turns a callback-style config request into a suspending result: the waiting coroutine's
 * continuation is resumed with the config on success, or with the throwable on failure.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

/**
 * Callback to receive [TDSChannelHeaderDelegateConfig] when requesting for config
 */
class ChannelHeaderDelegateConfigCallback(
    private val continuation: CancellableContinuation<TDSChannelHeaderDelegateConfig>
) : TDSCallback<TDSChannelHeaderDelegateConfig> {

    override fun onSuccess(response: TDSChannelHeaderDelegateConfig) {
        // A cancelled or already completed coroutine is not resumed, so a late response is
        // dropped.
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }

    override fun onFailure(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
