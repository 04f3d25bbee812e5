/*
 * Counts down on the main thread and reports the remaining milliseconds to a listener about once
 * per second, then reports 0 when time runs out. The remaining time is kept in a field. Detaching
 * from the window cancels the coroutine, and reattaching restarts the countdown from the last
 * reported value. stopCountDown cancels the countdown and also drops the listener.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [MNCAutoHideTextView] that implements count down timer.
 */
internal open class MNCTimerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
): MNCAutoHideTextView(context, attr, defStyle) {

    /**
     * Callback when remaining time has changed
     */
    interface OnTimeTickingListener {
        fun onRemainTimeChanged(remainTime: Long)
    }

    private val coroutineScope: CoroutineScope = MainScope()
    private var job: Job? = null
    /**
     * Set to the requested duration on start and then updated on each tick, which is the value
     * onAttachedToWindow resumes from.
     */
    private var remainTimeInMillis: Long = 0L
    private var onTimeTickingListener: OnTimeTickingListener? = null

    private fun onTimerFinish() {
        remainTimeInMillis = 0L
        onTimeTickingListener?.onRemainTimeChanged(0L)
    }

    private fun onTimerTick(millisUntilFinished: Long) {
        remainTimeInMillis = millisUntilFinished
        onTimeTickingListener?.onRemainTimeChanged(millisUntilFinished)
    }

    private fun pauseCountDown() {
        job?.cancel()
        job = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (remainTimeInMillis > 0L) {
            startCountDown(remainTimeInMillis)
        }
    }

    override fun onDetachedFromWindow() {
        pauseCountDown()
        super.onDetachedFromWindow()
    }

    fun startCountDown(timeInMillis: Long) {
        remainTimeInMillis = timeInMillis

        job?.cancel()

        // Zero or a negative duration finishes at once and reports 0 without launching a
        // coroutine.
        if (timeInMillis <= 0L) {
            onTimerFinish()
            return
        }

        job = coroutineScope.launch {
            // The deadline is fixed against elapsedRealtime, so each reported value reflects real
            // elapsed time even if the delays drift. For example, a start of 3500 reports about
            // 2500, 1500 and 500, then finishes with 0. The starting value itself is never
            // reported.
            val elapsedRealTime = SystemClock.elapsedRealtime() + timeInMillis
            delay(TICK_DURATION)
            while (true) {
                val countDownInterval = elapsedRealTime - SystemClock.elapsedRealtime()
                if (countDownInterval > 0) {
                    onTimerTick(countDownInterval)
                }
                if (countDownInterval <= 0) {
                    onTimerFinish()
                    break
                }
                delay(TICK_DURATION)
            }
        }
    }

    /**
     * Unlike detaching, this also clears the listener, so a later restart produces no callbacks
     * until a new listener is set.
     */
    fun stopCountDown() {
        pauseCountDown()
        onTimeTickingListener = null
    }

    fun setOnTimeTickingListener(onTimeTickingListener: OnTimeTickingListener?) {
        this.onTimeTickingListener = onTimeTickingListener
    }

    companion object {
        private const val TICK_DURATION = 1000L    // 1 second
    }
}
