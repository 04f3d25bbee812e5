/*
 * Applies a time-left spec to an item view holder. The time-left view receives the remaining time
 * and the countdown flag, and it is shown or hidden together with the bid text and bid info
 * background.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductTimeLeftPresenter(private val spec: ProductTimeLeftPresentSpec) {

    fun bindTo(holder: MNCItemViewHolder) {
        val showTimeLeft = spec.showTimeLeft
        // Each view is optional on the holder, so a layout that lacks one just skips it.
        holder.timeLeft?.also { timeLeft ->
            timeLeft.setRemainTime(spec.remainTime)
            timeLeft.visibility = if (showTimeLeft) View.VISIBLE else View.GONE
            timeLeft.isEnabled = spec.enableCountDown
        }
        holder.bidTxt?.visibility = if (showTimeLeft) View.VISIBLE else View.GONE
        holder.bidInfoBg?.visibility = if (showTimeLeft) View.VISIBLE else View.GONE
    }
}
