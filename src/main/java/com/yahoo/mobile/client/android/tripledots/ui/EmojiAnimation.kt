/*
 * Plays a Lottie emoji reaction positioned over a chat bubble. attach tints every stroke layer
 * with the theme's icon color and makes the view visible only while the animation runs. play
 * returns early if the inherited context or animation view is null, so attach has to be called
 * first. It computes a screen position from the bubble and a bound view, loads the feeling image
 * into a throwaway ImageView, and only on success injects that bitmap into the animation and
 * starts it.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class EmojiAnimation: Animation() {

    override fun attach(context: Context, animationView: LottieAnimationView) {
        super.attach(context, animationView)
        val color = context.getStyledAttrs().getColor(R.attr.tdsIconProperty)
        // The "**" wildcard matches the named stroke at any layer depth, so every matching stroke
        // is recolored.
        animationView.addValueCallback(
                KeyPath("**", KEY_PATH_STROKE),
                LottieProperty.COLOR_FILTER) {
            SimpleColorFilter(color)
        }

        animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animationView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                animationView.visibility = View.INVISIBLE
            }
        })
    }

    fun play(bubbleView: View, topBoundView: View, emojiType: FeelingPickerType.Feeling) {
        val context = context ?: return
        val viewAnimation = animationView ?: return

        //anchor view
        val viewLocationArray = IntArray(2)
        bubbleView.getLocationOnScreen(viewLocationArray)
        //source bounds view
        val boundLocationArray = IntArray(2)
        topBoundView.getLocationOnScreen(boundLocationArray)

        // Places the animation's center 16dp inside the bubble's right edge: a bubble at x=100,
        // width 200, animation width 80 and 16dp=48px give 100+200-40-48=212, with the center at
        // 252.
        val sWidthOffset = bubbleView.width - viewAnimation.width / 2f - getDpInt(16)
        val sHeightOffset = bubbleView.height - viewAnimation.height / 2f

        val finalX = viewLocationArray[0] + sWidthOffset
        // Centers the animation vertically on the bubble's bottom edge, measured from the bound
        // view's top rather than from the screen top.
        val finalY = viewLocationArray[1] - boundLocationArray[1] + sHeightOffset

        ImageView(context).apply {
            // The ImageView is never attached to a parent, so it is sized by hand to the animation
            // view's bounds.
            layout(0, 0, viewAnimation.width, viewAnimation.height)
        }.loadImage(emojiType.channelFeeling.url, listener = object : TDSImageLoader.StatusListener {
            override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                viewAnimation.x = finalX
                viewAnimation.y = finalY
                // The loaded bitmap replaces the Lottie image asset with this id, scaled to a
                // fixed 58 by 60 pixels.
                viewAnimation.updateBitmap(LOTTIE_EMOJI_IMAGE_ID, Bitmap.createScaledBitmap(bitmap, 58, 60, false))
                viewAnimation.visibility = View.VISIBLE
                viewAnimation.playAnimation()
            }

            override fun onLoadFailed(e: Throwable?) {

            }

            override fun onLoadStarted() {
            }
        })
    }

    companion object {
        private const val LOTTIE_EMOJI_IMAGE_ID = "image_0"
        private const val KEY_PATH_STROKE = "Stroke 1"
    }
}
