/*
 * Draws one row of up to four check-in seals. bindTo walks the row's seals by index and maps each
 * index to one of four seal layouts. Each seal shows either a stamped seal with icon and date, or
 * an empty slot with an optional cheer message. A stamped seal marked needAnimate plays a
 * scale-and-wobble entrance once, and the flag is cleared on the model, so later rebinds do not
 * replay it.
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

class StoCheckInPointsSealRowViewHolder(
    private val binding: StoItemCheckinPointsSealRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemCheckinPointsSealRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Indices 0 to 3 map to seal1 to seal4; a row with more than four seals throws
     * IllegalStateException at the fifth.
     */
    private fun getSealBinding(index: Int): StoCheckInPointsSealBinding = when (index) {
        0 -> binding.seal1
        1 -> binding.seal2
        2 -> binding.seal3
        3 -> binding.seal4
        else -> throw IllegalStateException("Unsupported index: $index")
    }

    private fun startSealEnterAnimation(view: View) {
        // Scale and rotation run together: the icon shrinks from 1.5x to 0.7x and settles at 1x
        // over 500 ms, then after a 1000 ms delay rotates to 30 degrees and back over 300 ms.
        val animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.7f, 1f).setDuration(500)
        val animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.7f, 1f).setDuration(500)
        val animatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 30f, 0f)
            .setDuration(300).apply { startDelay = 1000 }
        AnimatorSet().apply {
            playTogether(animatorScaleX, animatorScaleY, animatorRotation)
            start()
        }
    }

    fun bindTo(checkInPoints: CheckInPoints, sealRow: CheckInSealRow) {
        sealRow.seals.indices.forEach { index ->
            val sealBinding = getSealBinding(index)
            val seal = sealRow.seals[index]

            if (seal.hasCheckInTimestamp()) {
                // checked seal
                sealBinding.sealIcon.run {
                    visibility = View.VISIBLE
                    load(checkInPoints.icon)
                }
                sealBinding.sealDate.run {
                    visibility = View.VISIBLE
                    text = seal.checkInDate
                }
                sealBinding.sealCheer.visibility = View.GONE

                if (seal.needAnimate) {
                    startSealEnterAnimation(sealBinding.sealIcon)
                    // Cleared on the seal object itself, so the state outlives this holder being
                    // recycled.
                    seal.needAnimate = false
                }
            } else {
                // unchecked seal
                sealBinding.run {
                    if (!seal.cheer.isNullOrEmpty()) {
                        sealCheer.text = seal.cheer
                        sealCheer.visibility = View.VISIBLE
                    } else {
                        sealCheer.visibility = View.GONE
                    }

                    // INVISIBLE rather than GONE keeps the icon and date space reserved in the
                    // layout.
                    sealIcon.visibility = View.INVISIBLE
                    sealDate.visibility = View.INVISIBLE
                }
            }
        }
    }
}
