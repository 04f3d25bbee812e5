/*
 * Wraps a single animation view from its inflated layout and passes listener registration,
 * playback, cancellation, speed and running-state queries straight to it. An owner can drive the
 * mask animation this way without reaching into the layout. It keeps no state of its own, and
 * every call acts on that one animation view.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsCouponMaskViewBinding

/**
 * FrameLayout represents Coupon Mask View (View partially covered after receive Coupon ) for discovery screen
 */
class DsCouponMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  private val binding = StoDsCouponMaskViewBinding.inflate(LayoutInflater.from(context), this)

  /**
   * Update listeners get one callback per animation frame, which owners use to drive per-frame
   * visual changes alongside the mask.
   */
  fun addAnimatorUpdateListener(updateListener: ValueAnimator.AnimatorUpdateListener?) = binding.animationView.addAnimatorUpdateListener(updateListener)

  fun addAnimatorListener(listener: Animator.AnimatorListener?) = binding.animationView.addAnimatorListener(listener)

  fun removeAnimatorListener(listener: Animator.AnimatorListener?) = binding.animationView.removeAnimatorListener(listener)

  fun removeUpdateListener(updateListener: ValueAnimator.AnimatorUpdateListener?) = binding.animationView.removeUpdateListener(updateListener)

  fun play() = binding.animationView.playAnimation()

  fun isAnimating() = binding.animationView.isAnimating

  fun cancelAnimation() = binding.animationView.cancelAnimation()

  fun setAnimationSpeed(speed: Float) = binding.animationView.setSpeed(speed)
}
