package com.yahoo.mobile.client.android.monocle.uimodel

import android.content.Context
import androidx.annotation.ColorInt
import com.airbnb.lottie.model.KeyPath

/**
 * Look of the like button: the heart animation to play, the frame ranges of its like, unlike and
 * resting states, and optional tints for the filled and the outline heart. A null tint keeps the
 * animation's own colours.
 */
data class MNCLikeButtonStyle(
    val lottieAnimationJsonFilePath: String,
    val lottieImageAssetFolder: String? = null,
    val totalFrames: Int,
    val likeAnimationStartFrame: Int,
    val likeAnimationEndFrame: Int,
    val unlikeAnimationStartFrame: Int,
    val unlikeAnimationEndFrame: Int,
    val stayLikeAnimationStartFrame: Int,
    val stayLikeAnimationEndFrame: Int,
    val stayUnlikeAnimationStartFrame: Int,
    val stayUnlikeAnimationEndFrame: Int,
    @ColorInt val filledHeartTint: Int? = null,
    @ColorInt val outlineHeartTint: Int? = null,
    val useHardwareAcceleration: Boolean = true
) {

    companion object {
        private const val DEFAULT_ANIMATION = "lottie/ymnc_lottie_like_button.json"
        private const val DEFAULT_TOTAL_FRAMES = 60
        private const val DEFAULT_LIKED_FRAME = 30

        /** Layers of the heart animation that the tints are applied to. */
        @JvmField
        val keyPathHeart = KeyPath("heart", "**")
        @JvmField
        val keyPathHeartUnlike = KeyPath("heart_unlike", "**")
        @JvmField
        val keyPathOutlineHeart = KeyPath("outline_heart", "**")
        @JvmField
        val keyPathOutlineHeartUnlike = KeyPath("outline_heart_unlike", "**")

        /**
         * The default animation plays the like from its first frame to the liked frame and the
         * unlike from there to its last frame; the resting states hold the liked frame and the
         * first frame.
         */
        @JvmStatic
        fun defaultStyle(context: Context): MNCLikeButtonStyle = MNCLikeButtonStyle(
            lottieAnimationJsonFilePath = DEFAULT_ANIMATION,
            totalFrames = DEFAULT_TOTAL_FRAMES,
            likeAnimationStartFrame = 0,
            likeAnimationEndFrame = DEFAULT_LIKED_FRAME,
            unlikeAnimationStartFrame = DEFAULT_LIKED_FRAME,
            unlikeAnimationEndFrame = DEFAULT_TOTAL_FRAMES,
            stayLikeAnimationStartFrame = DEFAULT_LIKED_FRAME,
            stayLikeAnimationEndFrame = DEFAULT_LIKED_FRAME,
            stayUnlikeAnimationStartFrame = 0,
            stayUnlikeAnimationEndFrame = 0
        )
    }
}
