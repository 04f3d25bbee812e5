/*
 * Prepares a batch of messages through the fragment and posts them through its view model. The
 * result goes to an optional callback.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

internal class SendMessagesCoroutine(private val callback: TDSCallback<Unit>?, private val fragment: ChannelFragment, private val messages: List<TDSMessage>) {
    suspend fun run() {
        // Progress is reported only when the callback also implements ProgressCallback.
        val progressCallback = (callback as? ProgressCallback)
        try {
            val modifiedMessages = fragment.handleMessage(messages, progressCallback)
            fragment.viewModel.postMessages(modifiedMessages)
            progressCallback?.onProgressUpdated(100)
            callback?.onSuccess(Unit)
        } catch (t: Throwable) {
            callback?.onFailure(t)
        }
    }
}
