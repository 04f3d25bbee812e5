/*
 * Prepares messages through the fragment and gives them to the view model as a scheduled post for
 * timeToSend. The result goes to an optional callback, and errors that are thrown are also
 * recorded by telemetry.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import java.util.concurrent.CancellationException

internal class SendScheduleMessageCoroutine(private val resultCallback: TDSCallback<Unit>?, private val fragment: ChannelFragment, private val timeToSend: Long, private val messages: List<TDSMessage>) {
    suspend fun run() {
        val progressCallback = (resultCallback as? ProgressCallback)
        try {
            // The view model is resolved before the messages are prepared
            val viewModel = fragment.viewModel
            val modifiedMessages = fragment.handleMessage(messages, progressCallback)
            // Success and the final progress of 100 are reported only when the view model's
            // callback fires, not when this call returns. Failures from that callback go straight
            // to resultCallback without telemetry.
            viewModel.postScheduleMessage(timeToSend, modifiedMessages, object : TDSCallback<Unit> {
                override fun onFailure(throwable: Throwable) {
                    resultCallback?.onFailure(throwable)
                }

                override fun onSuccess(response: Unit) {
                    progressCallback?.onProgressUpdated(100)
                    resultCallback?.onSuccess(Unit)
                }
            })
        } catch (t: Throwable) {
            // If the coroutine is cancelled, the method ends quietly, with no telemetry and no
            // failure callback.
            if (t is CancellationException) {
                return
            }
            // Other thrown errors are logged to telemetry before the caller is told.
            fragment.telemetryTracker.logEvent(t)
            resultCallback?.onFailure(t)
        }
    }
}
