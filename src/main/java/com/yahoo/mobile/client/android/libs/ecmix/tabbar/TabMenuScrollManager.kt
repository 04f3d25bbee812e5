/*
 * Slides a footer view between shown (translationY 0) and hidden (translationY equal to its
 * height), either at once or with an animation, and can keep a fragment container's bottom margin
 * equal to the visible part of the footer. Animated moves go through snapViewToBorder, which
 * cancels any running animator and creates a CompletableDeferred that awaitFooterAnimation
 * suspends on until the move ends or is cancelled. Moves without animation set translation,
 * visibility and margin directly and create no deferred.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tabbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import kotlinx.coroutines.CompletableDeferred
import kotlin.math.abs
import kotlin.math.roundToInt

class TabMenuScrollManager(
    private val footerView: View,
    private val fragmentContainerView: FragmentContainerView? = null,
    private val fitContainerBottomMarginToFooter: Boolean = false
) {
    /**
     * Non-null only while an animated snap is pending; completeAnimationDeferred resolves and
     * clears it.
     */
    private var footerViewAnimationCompletableDeferred: CompletableDeferred<Boolean>? = null

    private var footerViewAnimator: Animator? = null

    /**
     * Clearing the field after completing means each deferred is completed once and later awaits
     * return at once.
     */
    private fun completeAnimationDeferred(isAnimCompleted: Boolean) {
        footerViewAnimationCompletableDeferred?.let {
            it.complete(isAnimCompleted)
            footerViewAnimationCompletableDeferred = null
        }
    }
    private fun snapViewToBorder(view: View, targetTransY: Float, listener: Animator.AnimatorListener?) {
        // Cancelling before the new deferred is assigned matters: the cancel callback clears the
        // field, so doing it later would wipe the new deferred.
        footerViewAnimator?.cancel()
        val startTransY = view.translationY
        // When the view already sits at the target, no deferred or animator is made and the
        // caller's listener is never called.
        if (startTransY.compareTo(targetTransY) != 0) {
            footerViewAnimationCompletableDeferred = CompletableDeferred()
            footerViewAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startTransY, targetTransY).apply {
                // Scales time by distance: a full-height move takes 500 ms, e.g. 50 px of a 100 px
                // footer takes 250 ms.
                duration = (500 * abs(startTransY - targetTransY) / view.height).toLong()

                if (fitContainerBottomMarginToFooter) {
                    addUpdateListener {
                        // For full moves this gives the visible footer height: hiding a 100 px
                        // footer from 0, at animatedValue 40 the margin is 0 + (100 - 40) = 60.
                        updateTabContentBottomMargin((startTransY + (targetTransY - (it.animatedValue as Float))).toInt())
                    }
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        completeAnimationDeferred(false)
                        listener?.onAnimationCancel(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Android also calls onAnimationEnd after a cancel; the deferred is null
                        // by then, so it stays completed with false.
                        completeAnimationDeferred(true)
                        listener?.onAnimationEnd(animation)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        listener?.onAnimationRepeat(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        listener?.onAnimationStart(animation)
                    }
                })
                start()
            }
        }
    }

    /**
     * No-op unless the flag is set and a container exists; the cast assumes margin layout params,
     * and reassigning them makes the change take effect.
     */
    private fun updateTabContentBottomMargin(marginBottom: Int) {
        if (!fitContainerBottomMarginToFooter) {
            return
        }
        fragmentContainerView?.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = marginBottom
            layoutParams = params
        }
    }

    /**
     * Suspend the coroutine task until the footer animation is completed. Will avoid deadlock if
     * the footer animation has already completed or never started when the function is called.
     */
    suspend fun awaitFooterAnimation() {
        // Returns immediately when no animated snap is pending.
        footerViewAnimationCompletableDeferred?.await()
    }

    fun hideFooter(withAnimation: Boolean, listener: Animator.AnimatorListener? = null) {
        val height = footerView.height.toFloat()
        // Only a footer that is currently shown is animated out; otherwise it jumps to hidden and
        // is made GONE.
        if (isShown() && withAnimation) {
            snapViewToBorder(footerView, height, listener)
        } else {
            footerView.translationY = height
            footerView.visibility = View.GONE
            updateTabContentBottomMargin(0)
        }
    }

    fun isShown(): Boolean {
        // View is made gone
        if (footerView.visibility == View.GONE) {
            return false
        }
        // Treats the footer as shown when its offset rounds to zero heights: with height 100,
        // translationY 40 counts as shown and 60 as hidden.
        val height = footerView.height
        // No height or width
        if (footerView.width == 0 || height == 0) {
            return false
        }
        // Translationed to zero height
        return (footerView.translationY / height)
            .roundToInt() * height == 0
    }

    fun showFooter(withAnimation: Boolean, listener: Animator.AnimatorListener? = null) {
        // Made visible first so the slide is seen and isShown stops reporting GONE.
        footerView.visibility = View.VISIBLE
        if (withAnimation) {
            snapViewToBorder(footerView, 0F, listener)
        } else {
            footerView.translationY = 0F
            updateTabContentBottomMargin(footerView.height)
        }
    }
}
