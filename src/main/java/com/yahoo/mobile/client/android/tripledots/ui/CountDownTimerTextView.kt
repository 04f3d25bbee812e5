/*
 * Counts down to an end time, rewriting its text once a second through a caller-supplied converter
 * and reporting ticks and the finish to a listener. A java.util.Timer fires on its own thread and
 * launches each update on the view's lifecycle scope, where it runs only while resumed. Attaching
 * restarts a pending countdown, and detaching stops the timer.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.tripledots.utils.nowInSec
import java.util.Timer
import java.util.TimerTask

class CountDownTimerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Uses the same unit as nowInSec(). It is kept across detach so onAttachedToWindow can resume
     * the countdown.
     */
    private var endTs: Long = 0
    private var timer: Timer? = null
    private var lifecycleScope: LifecycleCoroutineScope? = null
    internal var countDownListener: CountDownListener? = null
    internal var textConverter: ((Long) -> CharSequence)? = null

    private fun clearTimer() {
        timer?.cancel()
        timer?.purge()
    }

    private fun stopCountDown() {
        clearTimer()
    }

    private fun updateTimerText() {
        lifecycleScope?.launchWhenResumed {
            val finishTs = endTs

            val nowTs = nowInSec()

            // Negative remainders clamp to 0. For example, endTs 100 and now 103 gives 0, which
            // takes the finish branch.
            val remainingTs: Long = (finishTs - nowTs).let {
                if (it < 0) {
                    0L
                } else {
                    it
                }
            }

            if (remainingTs > 0) {
                text = textConverter?.invoke(remainingTs)
                countDownListener?.onTick(remainingTs)
            } else {
                countDownListener?.onFinish()
                // cancelTimer also nulls the listener, so updates that run afterwards do not call
                // onFinish again.
                cancelTimer()
            }
        }
    }

    fun startCountDown(endTs: Long) {
        this.endTs = endTs

        lifecycleScope?.launchWhenResumed {
            clearTimer()

            timer = Timer(false).also {
                // The task fires immediately, then every 1000 ms, with each run handing off to
                // updateTimerText.
                it.scheduleAtFixedRate(
                    object : TimerTask() {
                        override fun run() {
                            updateTimerText()
                        }
                    },
                    0, 1000
                )
            }
        }
    }

    fun cancelTimer() {
        stopCountDown()
        countDownListener = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleScope = this.findViewTreeLifecycleOwner()?.lifecycleScope

        // The countdown restarts only if time remains. lifecycleScope is set just above because
        // startCountDown launches through it.
        if (endTs - nowInSec() > 0) {
            startCountDown(endTs)
        }
    }

    override fun onDetachedFromWindow() {
        lifecycleScope = null

        stopCountDown()
        super.onDetachedFromWindow()
    }

    interface CountDownListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }
}
