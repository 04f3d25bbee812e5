/*
 * Shows a countdown as hours, minutes, seconds and tenths of a second, driven by an Android
 * CountDownTimer that ticks every 100 ms. start replaces any running timer, each tick turns the
 * remaining time into text for the four bound views, and the timer field also serves as the
 * running flag that isTicking reads.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCountdownTimerLayoutBinding
import java.util.Locale

class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding = StoCountdownTimerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var timer: CountDownTimer? = null

    /**
     * Splits the milliseconds by repeated division and subtraction. For example, 3,723,456 ms
     * gives 1 h with 123,456 left, then 2 min with 3,456 left, then 3 s, leaving 456 for the
     * tenths digit. Hours are not capped, so 100 hours prints as 100.
     */
    internal fun updateTimeLeft(millisLeft: Long) {
        var timeLeft = millisLeft
        var hour: Long = 0
        var minute: Long = 0
        var second: Long = 0

        if (timeLeft >= 3600_000) {
            hour = timeLeft / 3600_000
            timeLeft -= hour * 3600_000
        }
        if (timeLeft >= 60_000) {
            minute = timeLeft / 60_000
            timeLeft -= minute * 60_000
        }
        if (timeLeft >= 1000) {
            second = timeLeft / 1000
            timeLeft -= second * 1000
        }

        binding.countdownTimerHour.text = String.format(Locale.getDefault(), "%02d", hour)
        binding.countdownTimerMinute.text = String.format(Locale.getDefault(), "%02d", minute)
        binding.countdownTimerSecond.text = String.format(Locale.getDefault(), "%02d", second)
        // Only the first digit (tenths of a second) of the remaining milliseconds is shown
        binding.countdownTimerMillisecond.text = String.format(Locale.getDefault(), "%03d", timeLeft).substring(0..0)
    }

    fun start(millis: Long) {
        // Cancels the previous timer first so that two timers never write to the same views.
        stop()
        timer = object : CountDownTimer(millis, 100) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimeLeft(millisUntilFinished)
            }

            override fun onFinish() {
                // Forces a final all-zero display, because the last onTick can arrive with time
                // still left. It then clears the field so isTicking turns false.
                updateTimeLeft(0)
                stop()
            }
        }.start()
    }

    fun stop() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    val isTicking: Boolean
        get() = timer != null
}
