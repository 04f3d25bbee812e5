/*
 * Shows a rating badge card in one of two modes: a badge reward with a remote image, or a level-up
 * with a local mark and a level label. Each play method fills the texts, sets up the image,
 * cancels the previous animator set and starts a new one. That set joins an endless background
 * rotation with scale-up animators on the foreground views. The set is kept in one field so later
 * plays can cancel it and window attach and detach can pause and resume it.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoRatingBadgeBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Composite badge view
 */
class RatingBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Badge child views are inflated into this card, so the layout has no other root view.
     */
    private val binding = StoRatingBadgeBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Current animator set, or null before the first play; it never finishes by itself because it
     * holds an infinitely repeating rotation.
     */
    private var badgeAnimatorSet: AnimatorSet? = null

    /**
     * A getter, not a stored property: every read builds a new infinite rotation animator; each
     * play call cancels the previous set before starting its own.
     */
    private val badgeBackgroundAnimator: ObjectAnimator
        get() = ObjectAnimator.ofFloat(binding.badgeBackgroundImage, "rotation", 0f, 359f).apply {
            // One turn every 10 s at constant speed.
            duration = 10000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }

    /**
     * Animates start to mid to end over 500 ms, slowing at the end; for example 0, 1.05, 1 grows
     * past full size by 5% and then settles at 1.
     */
    private fun getBadgeScaleUpAnimator(target: View, propertyName: String, start: Float, mid: Float, end: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(target, propertyName, start, mid, end).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
        }

    /**
     * Called with the criterion as titleValue and the reward as countValue; an empty titleValue
     * leaves badgeText unchanged, so text from an earlier level-up can remain.
     */
    private fun setBadgeContent(titleValue: String, countValue: String, description: String) {
        binding.badgeHeader.text = string(R.string.sto_rating_badge_header, countValue)
        if (titleValue.isNotEmpty()) {
            binding.badgeText.text = string(R.string.sto_rating_badge_text, titleValue)
        }
        binding.badgeCheckRating.text = description
    }

    /**
     * Unlike setBadgeContent, every text is overwritten.
     */
    private fun setLevelUpContent(titleValue: String) {
        binding.badgeHeader.text = string(R.string.sto_rating_level_up_header)
        binding.badgeText.text = titleValue
        binding.badgeCheckRating.text = string(R.string.sto_continue_next)
    }

    fun playBadgeAnimation(ratingCountCriterion: String, imageUrl: String?, reward: String, content: String) {
        visibility = View.VISIBLE
        setBadgeContent(ratingCountCriterion, reward, content)

        // The remote image replaces the level-up mark that playLevelUpAnimation may have set.
        binding.badgeImage.load(imageUrl)
        // Hidden because only level-up mode shows the level label.
        binding.badgeLevel.visibility = View.GONE

        // Without this cancel, two endless rotations would both drive the same background image.
        badgeAnimatorSet?.cancel()
        val set = AnimatorSet()
        set.playTogether(
            badgeBackgroundAnimator,
            getBadgeScaleUpAnimator(binding.badgeImage, "scaleX", 0f, 1.05f, 1f),
            getBadgeScaleUpAnimator(binding.badgeImage, "scaleY", 0f, 1.05f, 1f)
        )
        badgeAnimatorSet = set
        set.start()
    }

    /**
     * levelIndex may be null, which sets null text on the level label.
     */
    fun playLevelUpAnimation(levelIndex: String?, ratingCountCriterion: String) {
        visibility = View.VISIBLE
        setLevelUpContent(ratingCountCriterion)

        binding.badgeImage.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.sto_level_up_mark)
        )
        binding.badgeLevel.text = levelIndex
        binding.badgeLevel.visibility = View.VISIBLE

        badgeAnimatorSet?.cancel()
        val set = AnimatorSet()
        // Image and level label grow from 0 to 1 with no overshoot, unlike the badge mode's 1.05
        // peak.
        set.playTogether(
            badgeBackgroundAnimator,
            getBadgeScaleUpAnimator(binding.badgeImage, "scaleX", 0f, 1f, 1f),
            getBadgeScaleUpAnimator(binding.badgeImage, "scaleY", 0f, 1f, 1f),
            getBadgeScaleUpAnimator(binding.badgeLevel, "scaleX", 0f, 1f, 1f),
            getBadgeScaleUpAnimator(binding.badgeLevel, "scaleY", 0f, 1f, 1f)
        )
        badgeAnimatorSet = set
        set.start()
    }

    fun setCheckRatingClickListener(listener: OnClickListener) {
        // The listener is registered through getThrottle() on the check-rating label, not directly
        // on the label.
        binding.badgeCheckRating.getThrottle().setOnClickListener(listener)
    }

    /**
     * Passing null clears the confirm button's listener.
     */
    fun setConfirmClickListener(listener: OnClickListener?) {
        binding.badgeOkButton.setOnClickListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Continues a set paused on detach; calling resume on a set that was never paused has no
        // effect.
        badgeAnimatorSet?.resume()
    }

    override fun onDetachedFromWindow() {
        // Pauses the endless rotation while the view is off screen, without discarding the set.
        badgeAnimatorSet?.pause()
        super.onDetachedFromWindow()
    }
}
