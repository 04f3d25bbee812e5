/*
 * Shows a row of similar stores that, the first time an item is bound, grows from zero to its
 * measured height and then slides in from the right edge of the screen. Construction measures and
 * collapses the layout and builds both animators. bindTo either chains the two animations or, for
 * an item whose hash is already in the caller's set, snaps the row to its final state. The caller
 * owns that set and the scroll-position map, so both outlive recycled holders.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSimilarStoreListBinding
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

class StoSimilarStoreListViewHolder(private val binding: StoItemSimilarStoreListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Natural height, taken from one unspecified measure at construction; both the expand
     * animation and the already-animated branch use it as the target.
     */
    private val originalHeight: Int
    private val expendAnimator: ValueAnimator
    private val slideInAnimator: ObjectAnimator

    constructor(parent: ViewGroup) : this(
        StoItemSimilarStoreListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        binding.similarStoreListLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        originalHeight = binding.similarStoreListLayout.measuredHeight
        // The row starts collapsed, so a new holder shows nothing until bindTo animates or
        // restores the height; the cast assumes RecyclerView layout params.
        binding.similarStoreListLayout.layoutParams = (binding.similarStoreListLayout.layoutParams as RecyclerView.LayoutParams).apply {
            height = 0
        }
        // The fraction runs from 0 to 1 over 150 ms; with originalHeight 200, a fraction of 0.5
        // sets the height to 100.
        expendAnimator = ValueAnimator.ofFloat(0f, 1F)
        expendAnimator.setDuration(150).setInterpolator(AccelerateDecelerateInterpolator())
        slideInAnimator = ObjectAnimator.ofFloat(
            binding.similarStoreListLayout,
            View.TRANSLATION_X,
            ECSuperViewUtils.screenWidth.toFloat(),
            0f
        )
        slideInAnimator.setDuration(300).setInterpolator(AccelerateDecelerateInterpolator())
    }

    fun bindTo(item: StoSimilarStoreData, hasAnimatedSimilarStoreSet: MutableSet<Int>, similarStoreScrollPositionMap: SparseArrayCompat<StoSimilarStoreListLayout.ScrollInformation>) {
        // A recycled holder may still be animating an earlier item; cancelling it and dropping its
        // listeners keeps old update and end callbacks from stacking onto the next run.
        expendAnimator.cancel()
        expendAnimator.removeAllListeners()
        slideInAnimator.cancel()

        // Keyed by hashCode, so items with equal hashes share a single animation; the item is
        // marked before the animation starts, so a rebind goes to the snap branch.
        if (!hasAnimatedSimilarStoreSet.contains(item.hashCode())) {
            hasAnimatedSimilarStoreSet.add(item.hashCode())
            binding.similarStoreListLayout.translationX = ECSuperViewUtils.screenWidth.toFloat()

            expendAnimator.addUpdateListener {
                binding.similarStoreListLayout.layoutParams =
                    (binding.similarStoreListLayout.layoutParams as RecyclerView.LayoutParams).apply {
                        height = (originalHeight * it.animatedFraction).toInt()
                    }
            }
            expendAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideInAnimator.start()
                }
            })
            expendAnimator.start()
        } else {
            binding.similarStoreListLayout.layoutParams =
                (binding.similarStoreListLayout.layoutParams as RecyclerView.LayoutParams).apply {
                    height = originalHeight
                }
            binding.similarStoreListLayout.translationX = 0f
        }
        val relatedStoreCollection = item.relatedStoreCollection
        // Null when no scroll was recorded for this collection's hash; it is passed to setData as
        // it is.
        val scrollInfo = similarStoreScrollPositionMap[relatedStoreCollection.hashCode()]
        binding.similarStoreListLayout.setData(
            item.recommendSourceStore,
            relatedStoreCollection,
            scrollInfo
        )
    }

    fun setOnSimilarStoreItemClickListener(listener: StoSimilarStoreListLayout.OnSimilarStoreItemClickListener?) {
        binding.similarStoreListLayout.setOnSimilarStoreItemClickListener(listener)
    }

    fun setOnSimilarStoreScrollChangeListener(listener: StoSimilarStoreListLayout.OnSimilarStoreScrollChangeListener?) {
        binding.similarStoreListLayout.setOnSimilarStoreScrollChangeListener(listener)
    }
}
