/*
 * Draws one row of check-in seals, mapping each seal in the row by its position onto one of four
 * fixed seal views. A stamped seal shows the model's icon and its date, hides the cheer text, and
 * may play a one-time scale-and-tilt animation. An unstamped seal hides the icon and date but
 * keeps their space, and shows cheer text only when it is present.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCheckInPointsSealBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCheckinPointsSealRowBinding
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInSealRow
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView

class CheckInPointsSealRowViewHolder(
    private val binding: StoItemCheckinPointsSealRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemCheckinPointsSealRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Positions 0 to 3 map to the four seal views; a row with more than four seals makes bindTo
     * throw at the fifth.
     */
    private fun getSealBinding(index: Int): StoCheckInPointsSealBinding {
        return when (index) {
            0 -> binding.seal1
            1 -> binding.seal2
            2 -> binding.seal3
            3 -> binding.seal4
            else -> throw IllegalStateException("Unsupported index: $index")
        }
    }

    private fun startSealEnterAnimation(sealIcon: StoImageView) {
        // Scale runs 1.5 to 0.7 to 1.0 over 500 ms, so the icon starts large, shrinks past its
        // size and settles.
        val scaleXAnimator = ObjectAnimator.ofFloat(sealIcon, "scaleX", 1.5F, 0.7F, 1.0F).setDuration(500)
        val scaleYAnimator = ObjectAnimator.ofFloat(sealIcon, "scaleY", 1.5F, 0.7F, 1.0F).setDuration(500)
        // The 300 ms tilt to 30 degrees and back waits 1000 ms, so it plays from 1000 to 1300 ms,
        // after the scaling has ended at 500 ms.
        val rotationAnimator = ObjectAnimator.ofFloat(sealIcon, "rotation", 0.0F, 30.0F, 0.0F)
            .setDuration(300)
            .apply { startDelay = 1000 }
        val sealEnterAnim = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator)
        }
        sealEnterAnim.start()
    }

    fun bindTo(checkInPoints: CheckInPoints, sealRow: CheckInSealRow) =
        sealRow.seals.forEachIndexed { index, seal ->
            with(getSealBinding(index)) {
                // Each branch sets the visibility of the icon, the date and the cheer, so a
                // recycled view shows no leftover state at the positions this row fills.
                if (seal.hasCheckInTimestamp()) {
                    with(sealIcon) {
                        visibility = View.VISIBLE
                        load(checkInPoints.icon)
                    }
                    with(sealDate) {
                        visibility = View.VISIBLE
                        text = seal.checkInDate
                    }
                    sealCheer.visibility = View.GONE
                    // Animate a newly stamped seal only once
                    if (seal.needAnimate) {
                        startSealEnterAnimation(sealIcon)
                        // Clearing the flag on the model means a later rebind of the same seal,
                        // such as after scrolling back, shows it without replaying the animation.
                        seal.needAnimate = false
                    }
                } else {
                    if (!seal.cheer.isNullOrEmpty()) {
                        sealCheer.run {
                            text = seal.cheer
                            visibility = View.VISIBLE
                        }
                    } else {
                        sealCheer.visibility = View.GONE
                    }
                    // INVISIBLE rather than GONE keeps the icon and date space in the layout.
                    sealIcon.visibility = View.INVISIBLE
                    sealDate.visibility = View.INVISIBLE
                }
            }
        }
}
