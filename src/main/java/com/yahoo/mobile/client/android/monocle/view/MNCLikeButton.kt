/*
 * Provides a heart-shaped like toggle driven by a Lottie animation. Its selected state stands for
 * "liked". A click plays either the like or the unlike frame range from the current
 * MNCLikeButtonStyle. While that animation plays, the button bumps a linked like-count TextView up
 * or down. When the animation ends, it sets the new state and notifies the externally registered
 * click listeners. setLiked sets the state directly without notifying anyone, and it re-enables
 * the button that the animations disable. setStyle loads the animation, speed and tints, then
 * shows the resting frames for the current state.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.value.LottieValueCallback
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.uimodel.MNCLikeButtonStyle
import java.lang.ref.WeakReference

class MNCLikeButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val heartLottieView: LottieAnimationView =
            View.inflate(context, R.layout.ymnc_view_like_button, this).findViewById(R.id.ymnc_heart)
    /**
     * A set, so registering the same listener twice stores it once. All stored listeners are
     * called after a like or unlike that was not cancelled.
     */
    private val onClickListeners = HashSet<OnClickListener>()
    private lateinit var style: MNCLikeButtonStyle

    /**
     * A weak reference, so this view does not keep the count TextView alive. Updates are silently
     * skipped once that view is collected or was never set.
     */
    private var likeCountViewRef: WeakReference<TextView>? = null

    init {
        setStyle(MNCLikeButtonStyle.defaultStyle(context))

        // Installs the internal toggle through super. The overridden setOnClickListener below only
        // collects outside listeners, so they cannot replace this toggle.
        super.setOnClickListener {
            // toggle: play the animation opposite to the current state
            if (isLiked()) {
                startUnlikeAnimation()
            } else {
                startLikeAnimation()
            }
        }
    }

    private fun dispatchClickEvent() {
        for (onClickListener in onClickListeners) {
            onClickListener.onClick(this)
        }
    }

    /**
     * Only the exact text "0" is raised to "1". Any other value is left as it is.
     */
    private fun makeSureAtLeastOneLikeCount() {
        likeCountViewRef?.let {
            it.get()?.let { likeCountView ->
                val likeCount = likeCountView.text.toString()
                if ("0" == likeCount) {
                    likeCountView.text = "1"
                }
            }
        }
    }

    private fun startLikeAnimation() {
        heartLottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            // when animator is cancelled, onAnimationCancel & onAnimationEnd are both triggered, and it's hard to distinguish.
            // so we manually set a flag to monitor if animation is cancelled
            private var mIsCancelled = false
            override fun onAnimationStart(animation: Animator) {
                // The button stays disabled after the animation. Only setLiked() turns it back on.
                isEnabled = false
                updateLikeCount(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                mIsCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Removes every listener on the Lottie view, including this one, so that later
                // plays do not fire a stale handler.
                heartLottieView.removeAllAnimatorListeners()
                isSelected = true
                if (!mIsCancelled) {
                    dispatchClickEvent()
                }
            }
        })
        // Limits playback to the style's like frame range before starting.
        heartLottieView.setMinAndMaxFrame(style.likeAnimationStartFrame, style.likeAnimationEndFrame)
        heartLottieView.playAnimation()
    }

    private fun startUnlikeAnimation() {
        heartLottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            private var mIsCancelled = false
            override fun onAnimationStart(animation: Animator) {
                isEnabled = false
                updateLikeCount(false)
            }

            override fun onAnimationCancel(animation: Animator) {
                mIsCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                heartLottieView.removeAllAnimatorListeners()
                isSelected = false
                if (!mIsCancelled) {
                    dispatchClickEvent()
                }
            }
        })
        // Uses the unlike frame range, the mirror of startLikeAnimation.
        heartLottieView.setMinAndMaxFrame(style.unlikeAnimationStartFrame, style.unlikeAnimationEndFrame)
        heartLottieView.playAnimation()
    }

    /**
     * Plays the resting frame range that matches the current selected state. It is used after
     * setLiked and setStyle.
     */
    private fun updateHeartMinAndMaxFrame() {
        if (isLiked()) {
            heartLottieView.setMinAndMaxFrame(style.stayLikeAnimationStartFrame, style.stayLikeAnimationEndFrame)
        } else {
            heartLottieView.setMinAndMaxFrame(style.stayUnlikeAnimationStartFrame, style.stayUnlikeAnimationEndFrame)
        }
        heartLottieView.playAnimation()
    }

    fun isLiked(): Boolean {
        return isSelected
    }

    /**
     * Sets the state directly without animating through the like/unlike ranges and without calling
     * click listeners.
     */
    fun setLiked(liked: Boolean) {
        isEnabled = true
        isSelected = liked
        if (liked) {
            makeSureAtLeastOneLikeCount()
        }
        updateHeartMinAndMaxFrame()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener is ignored. Listeners are only ever added, never removed.
        onClickListeners.add(l ?: return)
    }

    fun setStyle(_style: MNCLikeButtonStyle?) {
        // Passing null falls back to the default style.
        style = _style ?: MNCLikeButtonStyle.defaultStyle(context)
        heartLottieView.renderMode = if (style.useHardwareAcceleration) RenderMode.HARDWARE else RenderMode.SOFTWARE
        heartLottieView.setImageAssetsFolder(style.lottieImageAssetFolder)
        heartLottieView.setAnimation(style.lottieAnimationJsonFilePath)
        // speed up the animation in functional tests
        if (MNCConfigManager.getInstance().isFunctionalTest) {
            // In functional tests, speed equals the frame count, so a 60-frame animation plays 60
            // times faster.
            heartLottieView.speed = style.totalFrames.toFloat()
        } else {
            heartLottieView.speed = 1.0f
        }

        val filledTint = style.filledHeartTint
        if (filledTint != null) {
            // The same tint goes to both the like and unlike layers, so the colour stays the same
            // across the toggle.
            heartLottieView.addValueCallback(MNCLikeButtonStyle.keyPathHeart, LottieProperty.COLOR, LottieValueCallback(filledTint))
            heartLottieView.addValueCallback(MNCLikeButtonStyle.keyPathHeartUnlike, LottieProperty.COLOR, LottieValueCallback(filledTint))
        }

        val outlineTint = style.outlineHeartTint
        if (outlineTint != null) {
            heartLottieView.addValueCallback(MNCLikeButtonStyle.keyPathOutlineHeart, LottieProperty.COLOR, LottieValueCallback(outlineTint))
            heartLottieView.addValueCallback(MNCLikeButtonStyle.keyPathOutlineHeartUnlike, LottieProperty.COLOR, LottieValueCallback(outlineTint))
        }

        updateHeartMinAndMaxFrame()
    }

    fun updateLikeCount(isAdd: Boolean) {
        likeCountViewRef?.let {
            it.get()?.let { likeCountView ->
                var likeCount = likeCountView.text.toString().toInt()
                if (isAdd) {
                    likeCount++
                } else if (likeCount > 0) {
                    likeCount--
                }
                likeCountView.text = likeCount.toString()
            }
        }
    }

    fun setLikeCountView(likeCountView: WeakReference<TextView>) {
        likeCountViewRef = likeCountView
    }
}
