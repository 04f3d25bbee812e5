/*
 * Binds one row of up to four seals. init looks up the icon, date and cheer views inside each of
 * the four seal containers once. bindViewHolder then sets each slot by whether its seal has a
 * check-in, and it plays the enter animation once for seals flagged as new.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCheckinPointsSealRowBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView

class CheckInPointsSealRowViewHolder(binding: ShpListitemCheckinPointsSealRowBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Indexed by slot 0–3 in the same order as sealViewIds.
     */
    private val sealIconViews = arrayOfNulls<URLImageView>(4)
    private val sealDateViews = arrayOfNulls<TextView>(4)
    private val cheerViews = arrayOfNulls<TextView>(4)
    private val sealViewIds = intArrayOf(
        R.id.seal_1,
        R.id.seal_2,
        R.id.seal_3,
        R.id.seal_4
    )

    init {
        for (index in 0..3) {
            sealViewIds[index].let {
                val sealView = itemView.findViewById<View>(it)
                sealIconViews[index] = sealView.findViewById(R.id.seal_icon)
                sealDateViews[index] = sealView.findViewById(R.id.seal_date)
                cheerViews[index] = sealView.findViewById(R.id.seal_cheer)
            }
        }
    }

    private fun startSealEnterAnimation(sealIcon: View?) {
        // The icon pops from 1.5x down to 0.7x and settles at 1x over 500 ms.
        val scaleXAnimator = ObjectAnimator.ofFloat(sealIcon, "scaleX", 1.5f, 0.7f, 1f)
            .setDuration(500)
        val scaleYAnimator = ObjectAnimator.ofFloat(sealIcon, "scaleY", 1.5f, 0.7f, 1f)
            .setDuration(500)
        val degAnimator = ObjectAnimator.ofFloat(sealIcon, "rotation", 0f, 30f, 0f)
            .setDuration(300)
        // playTogether starts all three together, but this delay still applies, so the tilt runs
        // from 1000 to 1300 ms, after the scaling ends.
        degAnimator.startDelay = 1000
        val set = AnimatorSet()
        set.playTogether(scaleXAnimator, scaleYAnimator, degAnimator)
        set.start()
    }

    /**
     * Every view in a slot is set on both branches, because holders are reused for other rows.
     * Empty slots use INVISIBLE for the icon and date, which keeps their space in the layout.
     */
    fun bindViewHolder(checkInPoints: CheckInPoints?, sealRow: CheckInSealRow) {
        val count = sealRow.seals.size
        for (index in 0 until count) {
            val checkInSeal = sealRow.seals[index]
            if (checkInSeal?.hasCheckInTimestamp() == true) {
                sealIconViews[index]?.visibility = VISIBLE
                sealIconViews[index]?.loadURL(checkInPoints?.icon)
                sealDateViews[index]?.visibility = VISIBLE
                sealDateViews[index]?.text = checkInSeal.checkInDate
                cheerViews[index]?.visibility = GONE

                if (checkInSeal.needAnimate) {
                    startSealEnterAnimation(sealIconViews[index])
                    // Clearing the flag on the adapter's shared seal stops the animation replaying
                    // when the row is scrolled back into view. The flag returns only when
                    // setCheckInPoints rebuilds the rows.
                    checkInSeal.needAnimate = false
                }

            } else {
                // The cheer is shown only when it is non-empty; otherwise it is hidden.
                if (checkInSeal?.cheer != null && checkInSeal.cheer!!.isNotEmpty()) {
                    cheerViews[index]?.text = checkInSeal.cheer
                    cheerViews[index]?.visibility = VISIBLE
                } else {
                    cheerViews[index]?.visibility = GONE
                }
                sealIconViews[index]?.visibility = INVISIBLE
                sealDateViews[index]?.visibility = INVISIBLE
            }
        }
    }

    constructor(parent: ViewGroup) : this(ShpListitemCheckinPointsSealRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
