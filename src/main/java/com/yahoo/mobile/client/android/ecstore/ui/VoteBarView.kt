/*
 * Shows a count both as a bar and as a number, alongside an optional star count label. setCount
 * and setTotalCount write straight to the bar and the text. animateCountTo tweens the number
 * through countAnimator and lets the bar animate itself, both starting from the bar's current
 * count.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoViewVoteBarBinding

/**
 * A view that displays a brief summary of a bar and text component
 */
class VoteBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
) {
    private val binding = StoViewVoteBarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * setIntValues is the only way values are set, so animatedValue is an Int, and each frame
     * rewrites only countText.
     */
    private val countAnimator = ValueAnimator().apply {
        duration = 200L
        interpolator = AccelerateDecelerateInterpolator()

        addUpdateListener { animator ->
            val value = animator.animatedValue as Int
            binding.countText.text = value.toString()
        }
    }

    fun setCount(count: Int) {
        binding.countBar.count = count
        binding.countText.text = count.toString()
    }

    fun setTotalCount(count: Int) {
        // Only the bar uses the total; the text keeps showing the count alone.
        binding.countBar.totalCount = count
    }

    fun setStarCountText(text: String?) {
        binding.starCountText.text = text
    }

    fun animateCountTo(count: Int) {
        // Starting from the bar's count means that after setCount(3), animateCountTo(7) shows 3,
        // 4, and so on up to 7 over 200 ms.
        val currentValue = binding.countBar.count
        countAnimator.apply {
            setIntValues(currentValue, count)
            duration = 200L
            start()
        }

        binding.countBar.animateCountTo(count)
    }
}
