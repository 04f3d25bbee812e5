/*
 * Plays a bundled Lottie bubble animation that shows the earned rating points. The text delegate
 * is created at construction and is used to replace the animation's placeholder text before each
 * play.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.airbnb.lottie.TextDelegate
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoLottieRatingPointLayoutBinding

class RatingPointBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        StoLottieRatingPointLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The animation is set before the TextDelegate is created and registered on the same view.
     */
    private val textDelegate: TextDelegate = binding.lottieRatingPointView.let { lottieRatingPointView ->
        lottieRatingPointView.setAnimation("lottie/ratingbubble.json")
        TextDelegate(lottieRatingPointView).also { lottieRatingPointView.setTextDelegate(it) }
    }

    private var animatorListener: Animator.AnimatorListener? = null

    fun playAnimation(rating: Int) {
        // Replaces the text "TEXT" in the animation; for example, a rating of 5 shows "+5".
        textDelegate.setText("TEXT", "+".plus(rating))
        binding.lottieRatingPointView.playAnimation()
    }

    /**
     * A non-null listener is added and remembered; null removes the last remembered listener but
     * does not clear the field.
     */
    fun setBubbleAnimationListener(listener: Animator.AnimatorListener?) {
        when {
            listener != null -> {
                animatorListener = listener
                binding.lottieRatingPointView.addAnimatorListener(listener)
            }
            animatorListener != null -> {
                binding.lottieRatingPointView.removeAnimatorListener(animatorListener)
            }
        }
    }
}
