/*
 * Renders a coupon card with a store image, a title and a stub whose text and tint switch between
 * a receivable state and a received state. gotoReceivableSceneWithoutAnimation and
 * gotoReceivedScene(false) set each state at once, while gotoReceivedScene(true) sizes the mask
 * and plays its animation. Two listeners attached to the mask in onFinishInflate carry the
 * transition: the update listener blends colors and alphas frame by frame, and the end listener
 * sets the received texts and fades the mask out. Cancellations along that path fall back to
 * gotoReceivedScene(false).
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.graphics.ColorUtils
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsCouponViewBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.StampEdgeTreatment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

/**
 * Coupon view with Store Image url, Coupon name and two scenes ( Receivable | Received )
 */
class DsCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  private val binding = StoDsCouponViewBinding.inflate(LayoutInflater.from(context), this, true).apply {
    // The stub gets a shape drawable whose left edge uses StampEdgeTreatment sized at 4 dp. Later
    // tint changes go through backgroundTintList, which tints this drawable rather than replacing
    // it.
    val shapeAppearanceModel = ShapeAppearanceModel.builder()
      .setLeftEdge(StampEdgeTreatment(4.getDp()))
      .build()
    val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
    dsCouponStubTextview.background = shapeDrawable
  }

  private val receivedColor = color(R.color.sto_mk_orange)

  private val receivableColor = color(R.color.sto_blue)

  private val maskViewAppearingColor = color(R.color.sto_blue_60a)

  /**
   * The mask blend ends at the same blue that the stub uses in the receivable state.
   */
  private val maskViewAppearedColor = receivableColor

  private val maskViewDisappearedListener = object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      binding.apply {
        dsCouponTitleTextview.alpha = 1f
        dsCouponStubTextview.setText(R.string.sto_ds_received_coupon)
        dsCouponStateTextview.isVisible = true
        // The mask fades from whatever alpha it has reached down to 0, so it does not jump when
        // hidden.
        ObjectAnimator.ofFloat(maskview, FrameLayout.ALPHA, maskview.alpha, 0f).also {
          it.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
              gotoReceivedScene(false)
            }
          })
        }.start()
      }
    }

    override fun onAnimationCancel(animation: Animator) {
      gotoReceivedScene(false)
    }
  }

  private val maskViewAppearingListener = ValueAnimator.AnimatorUpdateListener { animator ->
    if (!animator.isRunning) return@AnimatorUpdateListener
    val alpha = animator.animatedFraction
    binding.apply {
      dsCouponStateTextview.alpha = alpha
      dsCouponTitleTextview.setTextColor(receivedColor)
      dsCouponTitleTextview.alpha = alpha
      // A fraction of 0 keeps the receivable blue and 1 reaches the received orange, so at 0.5 the
      // stub shows an even mix. The state text and the title fade in by the same fraction.
      dsCouponStubTextview.backgroundTintList = ColorStateList.valueOf(ColorUtils.blendARGB(receivableColor, receivedColor, alpha))
      maskview.setBackgroundColor(ColorUtils.blendARGB(maskViewAppearingColor, maskViewAppearedColor, alpha))
    }
  }

  init {
    gotoReceivableSceneWithoutAnimation()
  }

  fun setTitle(title: String?) {
    binding.dsCouponTitleTextview.text = title.orEmpty()
  }

  fun gotoReceivableSceneWithoutAnimation() {
    binding.maskview.apply {
      alpha = 0f
      // INVISIBLE rather than GONE keeps the mask's place in the layout.
      isInvisible = true
    }
    binding.dsCouponTitleTextview.apply {
      setTextColor(color(R.color.sto_store_text))
      alpha = 1f
    }
    binding.dsCouponStubTextview.apply {
      setText(R.string.sto_ds_receivable_coupon)
      backgroundTintList = ColorStateList.valueOf(receivableColor)
    }
    binding.dsCouponStateTextview.isVisible = false
  }

  fun gotoReceivedScene(isAnimated: Boolean) {
    if (isAnimated) {
      binding.maskview.apply {
        layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
          // The mask is sized to the card's area inside its padding. For example, a 300 by 120
          // card with 8 padding on every side gives a 284 by 104 mask.
          width = binding.dsCouponCardView.width - binding.dsCouponCardView.paddingLeft - binding.dsCouponCardView.paddingRight
          height = binding.dsCouponCardView.height - binding.dsCouponCardView.paddingTop - binding.dsCouponCardView.paddingBottom
        }
        isVisible = true
        setAnimationSpeed(1f)

        if (isAnimating()) {
          cancelAnimation()
        }
        setBackgroundColor(maskViewAppearingColor)
        alpha = 1f
        play()
      }
    } else {
      binding.maskview.apply {
        alpha = 0f
        isInvisible = true
      }
      binding.dsCouponTitleTextview.apply {
        setTextColor(receivedColor)
        alpha = 1f
      }
      binding.dsCouponStubTextview.apply {
        setText(R.string.sto_ds_received_coupon)
        backgroundTintList = ColorStateList.valueOf(receivedColor)
      }
      binding.dsCouponStateTextview.isVisible = true
      binding.dsCouponStateTextview.alpha = 1f
    }
  }

  override fun onFinishInflate() {
    // The mask listeners are attached only here, and the framework calls this after inflating the
    // view from XML.
    super.onFinishInflate()
    binding.apply {
      maskview.addAnimatorUpdateListener(maskViewAppearingListener)
      maskview.addAnimatorListener(maskViewDisappearedListener)
    }
  }

  fun setStoreImageUrl(imageUrl: String?) {
    binding.dsCouponUriimageview.load(imageUrl)
  }
}
