/*
 * Countdown text that shows how long a product has left, with text and color from
 * DateTimeUtils.getTimeLeft. setRemainTime stores the time and shows it once. Enabling the view
 * then starts a timer from that stored time. Its tick listener shows and stores each new remaining
 * time. Disabling, or a time that is not positive, stops the timer and removes the listener.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils

internal class MNCProductTimeLeftView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MNCTimerView(context, attrs, defStyle) {

    private var remainTime: Long = 0

    private val onTick = object : MNCTimerView.OnTimeTickingListener {
        override fun onRemainTimeChanged(remainTime: Long) {
            updateTimeLeftText(remainTime)
        }
    }

    private fun updateTimeLeftText(remainTime: Long) {
        val timeLeft = DateTimeUtils.getTimeLeft(remainTime)
        text = timeLeft.relativeTime
        setTextColor(context.getStyledAttrs().getColor(timeLeft.colorAttribute))
        visibility = View.VISIBLE
        this.remainTime = remainTime
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // setRemainTime alone does not start counting; the view must be enabled afterwards, and a
        // stored time of 0 always takes the stop branch.
        if (enabled && remainTime > 0L) {
            setOnTimeTickingListener(onTick)
            startCountDown(remainTime)
        } else {
            stopCountDown()
            setOnTimeTickingListener(null)
        }
    }

    fun setRemainTime(timeInMillis: Long) {
        remainTime = timeInMillis
        updateTimeLeftText(remainTime)
    }
}
