/*
 * A FrameLayout like button that floats randomly chosen bubble images upward and keeps a like
 * count label above itself. Clicks by a logged-in user and batches of likes passed to the public
 * addLikeCount both go through the private addLikeCount, which uses clickCount so the user's own
 * clicks are not counted twice. A coroutine on the view tree's lifecycle scope then raises the
 * count by one and launches one bubble per like, spread over five seconds. Each bubble is a
 * temporary ImageView flown by two chained random animators and removed when they finish. The
 * user's own clicks also play a thumb pulse and star burst, after which resetViewState restores
 * the thumb and star views.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLikeButtonLayoutBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

import java.util.Random

import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.sin

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as its own click listener and keeps any outside listener separately, so the
 * like logic runs before the outside listener is called.
 */
class LikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflates the layout with this view as parent, so the thumb, star, feedback and count views
     * become children of this FrameLayout.
     */
    private val binding = AucLikeButtonLayoutBinding.inflate(LayoutInflater.from(context), this)

    private var likeCount: Int = 0
    private val random = Random()
    /**
     * Own clicks already animated locally that no later batch from addLikeCount(Int) has yet
     * matched; it is never negative.
     */
    private var clickCount = 0
    private var isLikeCountVisible = false

    /**
     * Outside listener, called after the like logic on every click.
     */
    private var clickListener: OnClickListener? = null
    /**
     * The feedback animators are kept in fields so the next own click can cancel ones still
     * running.
     */
    private var clickFeedbackAnimatorSet: AnimatorSet? = null
    private var starTranslateAnimatorSet: AnimatorSet? = null
    private var starScaleRotateAnimator: ValueAnimator? = null

    init {
        // Lets the count label and the flying bubbles draw outside this view's bounds.
        clipChildren = false
        isClickable = true
        // Goes through the overridden setOnClickListener, which hands this to super instead of
        // storing it in clickListener.
        setOnClickListener(this)
    }

    /**
     * Builds the 500 ms rise of a bubble: it moves up a random distance with decelerating speed,
     * drifts sideways in a straight line and grows from 1x to 1.5x.
     */
    private fun createFirstStepAnimator(animationView: View): Animator {
        // Upward travel lies between 165dp and just under 248dp, negative because screen y grows
        // downward.
        val velocityY = -(random.nextInt(getDpInt(83)) + getDp(165))
        // Sideways drift runs from -65dp to just under +35dp, so bubbles lean left more often than
        // right.
        val velocityX = random.nextInt(getDpInt(100)) - getDp(65)
        val velocityEndY = getDp(-5)

        // Start position is read once here, when the animator is built, and every frame is
        // computed from it.
        val orgY = animationView.y
        val orgX = animationView.x

        return ValueAnimator.ofFloat(0f, 1f)
            .setDuration(500).apply {
                interpolator = DecelerateInterpolator()
                animationView.apply {
                    pivotX = 0.5f
                    pivotY = 0.5f
                }
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    // Both fields live in this listener object, so each bubble keeps its own
                    // switch state and last position.
                    var isReachEndSpeed = false
                    var previousY = 0
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val progress = animation.animatedValue as Float
                        if (isReachEndSpeed) {
                            animationView.y = animationView.y + velocityEndY
                        } else {
                            // Once the per-frame step drops below the end speed, keep moving at that constant speed
                            val currentPinY = (velocityY * progress - previousY).absoluteValue
                            // The progress > 0 check keeps the switch from firing on the first
                            // frame, where the step is zero. With a 200dp rise, a frame going from
                            // progress 0.97 to 0.98 moves only 2dp, below 5dp, so from then on the
                            // bubble climbs 5dp per frame.
                            if (progress > 0 && currentPinY < velocityEndY.absoluteValue) {
                                isReachEndSpeed = true
                                animationView.y = animationView.y + velocityEndY
                            } else {
                                animationView.y = orgY + velocityY * progress
                                previousY = (velocityY * progress).toInt()
                            }
                        }
                        animationView.x = orgX + velocityX * progress
                        // Scale rises linearly with progress: 1.25 at progress 0.5, 1.5 at the
                        // end.
                        animationView.scaleX = 1 + (1.5f - 1) * progress
                        animationView.scaleY = 1 + (1.5f - 1) * progress
                    }
                })
            }
    }

    /**
     * Builds the 500 ms fade-out that follows the rise: the bubble keeps climbing, sways left and
     * right, turns by a random angle and turns transparent.
     */
    private fun createSecondStepAnimator(animationView: View): Animator {
        // Final tilt is a whole number of degrees from -25 to 24.
        val rotate = random.nextInt(50) - 25
        val velocityY = getDp(-3)
        val range = getDp(10)

        return ValueAnimator.ofFloat(0f, 1f)
            .setDuration(500).apply {
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    // Sentinel for "start x not read yet"; x is read on the first frame, not at
                    // build time, because the rise has moved the bubble since this animator was
                    // created.
                    var xStart: Float = -Int.MAX_VALUE.toFloat()
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val progress = animation.animatedValue as Float
                        animationView.alpha = 1 - progress
                        // Climbs a fixed 3dp each update, so the distance depends on how many
                        // frames run.
                        animationView.y = animationView.y + velocityY
                        if (xStart == -Int.MAX_VALUE.toFloat()) {
                            xStart = animationView.x
                        }
                        // One full sine period with 10dp amplitude: x is 10dp right of the start
                        // at progress 0.25, 10dp left at 0.75, and back at the start at 1.
                        animationView.x = xStart + (range * sin(2 * PI * progress)).toFloat()
                        animationView.rotation = rotate * progress
                    }
                })
            }
    }

    /**
     * Plays the own-click feedback: a colored thumb pulse with an expanding ring, plus four stars
     * that fly out, spin, grow and fade.
     */
    private fun doFeedbackAnimation() {
        // Cancels the previous feedback so rapid clicks restart it instead of stacking.
        clickFeedbackAnimatorSet?.cancel()
        starTranslateAnimatorSet?.cancel()
        starScaleRotateAnimator?.cancel()
        clickFeedbackAnimatorSet = AnimatorSet()
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding.ivLikeButtonColorThumb.isVisible = true
                        binding.ivLikeButtonFeedback.isVisible = true
                    }
                })
                // Keyframes are spaced evenly over 400 ms. The colored thumb peaks at 1.8x a third
                // of the way in and fades only in the last third, and the ring grows to 2.5x while
                // fading over the second half. The plain thumb stays hidden until the last third,
                // then fades back in.
                playTogether(
                    ObjectAnimator.ofFloat(binding.ivLikeButtonColorThumb, SCALE_X, 1f, 1.8f, 1.4f, 1f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonColorThumb, SCALE_Y, 1f, 1.8f, 1.4f, 1f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonColorThumb, ALPHA, 1f, 1f, 1f, 0f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonFeedback, SCALE_X, 1f, 2.5f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonFeedback, SCALE_Y, 1f, 2.5f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonFeedback, ALPHA, 1f, 1f, 0f),
                    ObjectAnimator.ofFloat(binding.ivLikeButtonThumb, ALPHA, 0f, 0f, 0f, 1f)
                )
                interpolator = DecelerateInterpolator()
                duration = 400
            }

        // Drives all four stars from one 0..1 value over 500 ms, so their fade, scale and spin
        // stay in step.
        starScaleRotateAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding.ivLikeButtonWhiteStar1.isVisible = true
                    binding.ivLikeButtonWhiteStar2.isVisible = true
                    binding.ivLikeButtonYellowStar1.isVisible = true
                    binding.ivLikeButtonYellowStar2.isVisible = true
                }
            })
            addUpdateListener {
                val progress = it.animatedValue as Float
                // Fades in the last 20%: at progress 0.9 alpha is (1 - 0.9) / 0.2 = 0.5.
                if (progress > 0.8) {
                    val currentProgress: Float = (1 - progress) / 0.2f
                    binding.ivLikeButtonYellowStar1.alpha = currentProgress
                    binding.ivLikeButtonWhiteStar1.alpha = currentProgress
                    binding.ivLikeButtonWhiteStar2.alpha = currentProgress
                    binding.ivLikeButtonYellowStar2.alpha = currentProgress
                }

                // Scale and spin start after 30%, rescaled to 0..1. At progress 0.65 the value is
                // 0.5, so yellow star 1 is at 1.15x and turned -15 degrees.
                if (progress > 0.3) {
                    val currentProgress: Float = (progress - 0.3f) / (0.7f)
                    binding.ivLikeButtonYellowStar1.scaleX = 1 + 0.3f * currentProgress
                    binding.ivLikeButtonYellowStar1.scaleY = 1 + 0.3f * currentProgress
                    binding.ivLikeButtonYellowStar1.rotation = -30f * currentProgress

                    binding.ivLikeButtonWhiteStar1.scaleX = 1 + 0.15f * currentProgress
                    binding.ivLikeButtonWhiteStar1.scaleY = 1 + 0.15f * currentProgress
                    binding.ivLikeButtonWhiteStar1.rotation = -20f * currentProgress

                    binding.ivLikeButtonWhiteStar2.scaleX = 1 + 0.05f * currentProgress
                    binding.ivLikeButtonWhiteStar2.scaleY = 1 + 0.05f * currentProgress
                    binding.ivLikeButtonWhiteStar2.rotation = 40f * currentProgress

                    binding.ivLikeButtonYellowStar2.scaleX = 1 + 0.4f * currentProgress
                    binding.ivLikeButtonYellowStar2.scaleY = 1 + 0.4f * currentProgress
                    binding.ivLikeButtonYellowStar2.rotation = 20f * currentProgress
                }
            }
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
        }

        // Moves each star to a fixed dp offset from its layout position over 300 ms.
        val starTranslateSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.ivLikeButtonYellowStar1, TRANSLATION_X, getDp(-32)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonYellowStar1, TRANSLATION_Y, getDp(-25)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonWhiteStar1, TRANSLATION_X, getDp(-50)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonWhiteStar2, TRANSLATION_X, getDp(-20)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonWhiteStar1, TRANSLATION_Y, getDp(-40)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonWhiteStar2, TRANSLATION_Y, getDp(-60)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonYellowStar2, TRANSLATION_X, getDp(25)),
                ObjectAnimator.ofFloat(binding.ivLikeButtonYellowStar2, TRANSLATION_Y, getDp(-30))
            )
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            // This set runs resetViewState when it ends.
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        resetViewState()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // A cancel is routed to onAnimationEnd, so the views are reset whether the
                        // burst finishes or is cut off.
                        onAnimationEnd(animation)
                    }
                }
            )
        }

        // All three animations start together and run at the same time, not in sequence.
        clickFeedbackAnimatorSet?.start()
        starScaleRotateAnimator?.start()
        starTranslateSet.start()
    }

    // Puts the thumb and star views back to their initial, hidden state centered on the thumb
    private fun resetViewState() {
        binding.ivLikeButtonColorThumb.apply {
            scaleX = 1f
            scaleY = 1f
            visibility = INVISIBLE
        }
        binding.ivLikeButtonFeedback.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            visibility = INVISIBLE
        }

        // Uses sizes from the last measure pass and integer division, so centering is rounded down
        // to whole pixels.
        val colorThumbMeasuredWidth = binding.ivLikeButtonColorThumb.measuredWidth
        val colorThumbMeasuredHeight = binding.ivLikeButtonColorThumb.measuredHeight

        val starYellow1MeasuredWidth = binding.ivLikeButtonYellowStar1.measuredWidth
        val starYellow1MeasuredHeight = binding.ivLikeButtonYellowStar1.measuredHeight

        val starYellow2MeasuredWidth = binding.ivLikeButtonYellowStar2.measuredWidth
        val starYellow2MeasuredHeight = binding.ivLikeButtonYellowStar2.measuredHeight

        binding.ivLikeButtonYellowStar1.apply {
            scaleY = 1f
            scaleX = 1f
            alpha = 1f
            // With a 48px thumb and a 12px star, x = 24 - 6 = 18, which puts the star's center on
            // the thumb's center.
            x = (colorThumbMeasuredWidth / 2 - starYellow1MeasuredWidth / 2).toFloat()
            y = (colorThumbMeasuredHeight / 2 - starYellow1MeasuredHeight / 2).toFloat()
            visibility = INVISIBLE
        }

        binding.ivLikeButtonYellowStar2.apply {
            visibility = INVISIBLE
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            x = (colorThumbMeasuredWidth / 2 - starYellow2MeasuredWidth / 2).toFloat()
            y = (colorThumbMeasuredHeight / 2 - starYellow2MeasuredHeight / 2).toFloat()
        }

        binding.ivLikeButtonWhiteStar1.apply {
            // White stars return to the same 0.8 starting scale that onFinishInflate gives them.
            scaleY = WHITE_START_INITIAL_SCALE
            scaleX = WHITE_START_INITIAL_SCALE
            alpha = 1f
            x = (colorThumbMeasuredWidth / 2 - starYellow2MeasuredWidth / 2).toFloat()
            y = (colorThumbMeasuredHeight / 2 - starYellow2MeasuredHeight / 2).toFloat()
            visibility = INVISIBLE
        }

        binding.ivLikeButtonWhiteStar2.apply {
            scaleY = WHITE_START_INITIAL_SCALE
            scaleX = WHITE_START_INITIAL_SCALE
            alpha = 1f
            x = (colorThumbMeasuredWidth / 2 - starYellow2MeasuredWidth / 2).toFloat()
            y = (colorThumbMeasuredHeight / 2 - starYellow2MeasuredHeight / 2).toFloat()
            visibility = INVISIBLE
        }
    }

    /**
     * Adds one bubble with the given drawable, flies it and removes it afterwards; own clicks also
     * trigger the thumb and star feedback.
     */
    internal fun showLikeAnimation(@DrawableRes drawableId: Int, isClickBySelf: Boolean) {
        val animatorItemView = ImageView(context).apply {
            setImageResource(drawableId)
        }.also {
            val initialWidth = pixelOffset(R.dimen.auc_like_bubble_initial_width)
            // Index 0 draws the bubble behind the thumb and stars; the layout params center it at
            // a square starting size.
            addView(it, 0, LayoutParams(initialWidth, initialWidth, Gravity.CENTER))
        }

        val firstStepAnimator = createFirstStepAnimator(animatorItemView)
        val secondStepAnimator = createSecondStepAnimator(animatorItemView)

        AnimatorSet().apply {
            // The listener sits on the second step, which ends last, so the bubble view is removed
            // whether the sequence ends or is cancelled.
            secondStepAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    removeView(animatorItemView)
                }
                override fun onAnimationEnd(animation: Animator) {
                    removeView(animatorItemView)
                }
            })

            // The rise runs first, then the fade-out, for about one second in all.
            play(firstStepAnimator).before(secondStepAnimator)
        }.start()

        if (isClickBySelf) {
            doFeedbackAnimation()
        }
    }

    // Counts from others are reduced by the clicks already shown locally
    private fun addLikeCount(addCount: Int, isClickBySelf: Boolean) {
        // Example: with clickCount 3, a batch of 5 from others animates only 2 and clickCount
        // drops to 0. A batch of 2 animates none and leaves clickCount at 1.
        var actualAddCount = addCount
        if (isClickBySelf) {
            clickCount++
        } else {
            actualAddCount = max(0, actualAddCount - clickCount)
            clickCount = max(clickCount - addCount, 0)
        }

        // Only 20 likes per call are animated. A batch of 35 adds 15 to the count at once and
        // animates the remaining 20.
        if (actualAddCount > MAX_LIKE_SHOW_IN_DURATION) {
            setLikeCount(likeCount + actualAddCount - MAX_LIKE_SHOW_IN_DURATION)
            actualAddCount = MAX_LIKE_SHOW_IN_DURATION
        }
        if (actualAddCount > 0) {
            // If no lifecycle owner is found, nothing is launched, and the animated part of the
            // batch is never added to the count.
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // The likes are spread over 5000 ms: 20 likes give one every 250 ms, and a single
                // own click waits the whole 5000 ms after its one bubble.
                val testInterval = LIKE_SYNC_DURATION / actualAddCount
                var addCount = 0
                val addTotal = actualAddCount
                while (addCount < addTotal) {
                    setLikeCount(likeCount + 1)
                    showLikeAnimation(
                        DEFAULT_DRAWABLE_ID[random.nextInt(DEFAULT_DRAWABLE_ID.size)],
                        isClickBySelf
                    )
                    delay(testInterval)
                    addCount++
                }
            }
        }
    }

    /**
     * Entry point for likes from others; these never play the own-click feedback.
     */
    fun addLikeCount(addCount: Int) = addLikeCount(addCount, false)

    /**
     * Shows count bubbles, one every periodInMills, without changing the count or using
     * clickCount; zero or negative count shows none.
     */
    fun playLikeEmoji(periodInMills: Long, count: Int) {
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            repeat(count) {
                showLikeAnimation(
                    DEFAULT_DRAWABLE_ID[random.nextInt(DEFAULT_DRAWABLE_ID.size)],
                    false
                )
                delay(periodInMills)
            }
        }
    }

    /**
     * Showing the label also refreshes its text from the stored count.
     */
    fun setLikeCountVisibility(isVisible: Boolean) {
        isLikeCountVisible = isVisible
        if (isVisible) {
            binding.tvLikeButtonCount.isVisible = true
            binding.tvLikeButtonCount.text = likeCount.toString()
        } else {
            binding.tvLikeButtonCount.isVisible = false
        }
    }

    /**
     * The count is always stored, but the label is shown only for a count of zero or more while
     * visibility is on, and hidden otherwise.
     */
    fun setLikeCount(count: Int) {
        likeCount = count
        if (count >= 0 && isLikeCountVisible) {
            binding.tvLikeButtonCount.apply {
                isVisible = true
                text = likeCount.toString()
            }
        } else {
            binding.tvLikeButtonCount.isVisible = false
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Only this view itself is given to the framework; any other listener, or null, replaces
        // clickListener.
        if (listener == this) {
            super.setOnClickListener(listener)
        } else {
            clickListener = listener
        }
    }

    override fun onClick(v: View) {
        // Only logged-in users add a like locally, but the outside listener is called either way.
        if (AucAccountManager.getInstance().isLogin()) {
            addLikeCount(1, true)
        }
        clickListener?.onClick(v)
    }

    /**
     * Android calls this only when the view is inflated from XML, not when it is built in code.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies the stored count and the visibility flag to the label.
        setLikeCount(likeCount)

        binding.tvLikeButtonCount.apply {
            // Measures the label with unspecified size to get its natural height before layout.
            // The negative top margin of that height plus a common margin then lifts the label
            // above the button's top edge.
            measure(0, 0)
            val layoutParams = layoutParams as LayoutParams
            layoutParams.setMargins(
                0,
                -binding.tvLikeButtonCount.measuredHeight - pixelOffset(R.dimen.auc_common_margin_3),
                0,
                0
            )
            setLayoutParams(layoutParams)
        }
        // White stars start at 0.8x, matching the value resetViewState restores.
        binding.ivLikeButtonWhiteStar1.apply {
            scaleX = WHITE_START_INITIAL_SCALE
            scaleY = WHITE_START_INITIAL_SCALE
        }
        binding.ivLikeButtonWhiteStar2.apply {
            scaleX = WHITE_START_INITIAL_SCALE
            scaleY = WHITE_START_INITIAL_SCALE
        }
    }

    companion object {
        /**
         * Time in milliseconds over which one batch of likes is spread.
         */
        private const val LIKE_SYNC_DURATION = 5000L
        private const val WHITE_START_INITIAL_SCALE = 0.8f
        /**
         * Most likes animated per batch; any beyond this are added to the count without bubbles.
         */
        private const val MAX_LIKE_SHOW_IN_DURATION = 20
        /**
         * Bubble images, one picked at random for each bubble.
         */
        internal val DEFAULT_DRAWABLE_ID = intArrayOf(
            R.drawable.auc_icon_like_bubble_1,
            R.drawable.auc_icon_like_bubble_2,
            R.drawable.auc_icon_like_bubble_3,
            R.drawable.auc_icon_like_bubble_4,
            R.drawable.auc_icon_like_bubble_5,
            R.drawable.auc_icon_like_bubble_6,
            R.drawable.auc_icon_like_bubble_7,
            R.drawable.auc_icon_like_bubble_8,
            R.drawable.auc_icon_like_bubble_9,
            R.drawable.auc_icon_like_bubble_10
        )
    }
}
