/*
 * Puts a time limit on one ad break request through a countdown that starts as soon as the object
 * is built. When the countdown runs out, it cancels the request's signal, records the ref id as
 * cancelled, sends the listener a timeout break item and removes itself from the shared tracking
 * map. cancelTimer stops the countdown, so none of these steps run.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import android.os.CancellationSignal
import android.os.CountDownTimer

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

class AdBreakRequestTimeOutManager(
    val adRequestRefId: String,
    val cancellationSignal: CancellationSignal,
    val adBreakResponseListener: AdBreakResponseListener<Break<*>>,
    val trackRequests: MutableMap<String, AdBreakRequestTimeOutManager>,
    val cancelledRequests: MutableSet<String>,
    val adResolutionStartTimeForSkyhigh: Long,
    val timeoutDurationMs: Long,
    val tickIntervalMs: Long = 3000L
) {
    /**
     * Ticks do nothing; only the finish after timeoutDurationMs has an effect.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(timeoutDurationMs, tickIntervalMs) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            cancellationSignal.cancel()
            // The ref id is recorded as cancelled before the listener is called, and the tracking
            // entry is removed last.
            cancelledRequests.add(adRequestRefId)
            adBreakResponseListener.onTimeOut(buildBreakItem())
            trackRequests.remove(adRequestRefId)
        }
    }

    init {
        countDownTimer.start()
    }

    private fun buildBreakItem(): SapiBreakItem {
        val breakItem = SapiBreakItem.builder().build()
        breakItem.refId = adRequestRefId
        // Latency runs from the start of resolution to the moment of timeout, so a start of 1000
        // and a current time of 6000 give 5000 ms.
        breakItem.adResolutionLatencyMs =
            System.currentTimeMillis() - adResolutionStartTimeForSkyhigh
        return breakItem
    }

    @Suppress("unused")
    fun cancelSignalAndTimer() {
        cancellationSignal.cancel()
        cancelTimer()
    }

    fun cancelTimer() {
        countDownTimer.cancel()
    }
}
