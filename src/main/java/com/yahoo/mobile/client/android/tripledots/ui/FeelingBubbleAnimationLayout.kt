/*
 * A FrameLayout that sends feeling icons floating up from near its bottom-right corner.
 * playFeelingAnimation starts a coroutine in the view tree's lifecycle scope, and that coroutine
 * adds one icon every 200 ms, up to 50 icons. Each icon is an ImageView run by a two-step
 * AnimatorSet: a 500 ms decelerating rise with sideways drift and growth, then a 500 ms fade with
 * a sine wobble and a rotation. After the fade the icon view is removed. Touching the layout
 * cancels the coroutine, so no new icons appear, but icons already started play out to the end.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import java.util.Random
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeelingBubbleAnimationLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Caps how many icons one call can spawn, however large the summed counts are.
         */
        private const val MAX_FEELING_SHOW_IN_DURATION = 50

        // Put feeling animation in 10000ms.
        private const val FEELING_SYNC_DURATION = 10000L
    }

    /**
     * This one Random picks the rise, drift and rotation of each icon and also which feeling each
     * icon shows.
     */
    internal val random = Random()
    private var animationJob: Job? = null

    private fun createFirstStepAnimator(animationView: View): Animator {
        // The rise is getDp(165) plus a random extra in [0, getDpInt(83)); it is negated below
        // because screen y grows downward.
        val targetUp = random.nextInt(getDpInt(83)) + getDp(165)
        val animationDistanceY = -targetUp
        // The drift is in [-65, 35) of those units, so most icons move left of where they start.
        val targetHorizontal = random.nextInt(getDpInt(100)) - getDp(65)
        val endSpeedY = getDp(-5)
        // Setting x and y directly replaces the END|BOTTOM gravity placement: the icon starts 65
        // units in from the right edge and 24 up from the bottom.
        val startPositionX = width - getDpInt(65)
        val startPositionY = height - getDpInt(24)
        val targetScaleRatio = 1.5f

        val animator1 = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(500)
        animator1.interpolator = DecelerateInterpolator()
        animationView.pivotX = 0.5f
        animationView.pivotY = 0.5f
        animator1.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            var previousY = 0
            var isReachEndSpeed = false

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val ratio = animation.animatedValue as Float
                // The decelerating rise slows to almost nothing near the end. Once one frame's
                // step drops below five units (for example previousY -200 and target -203), it
                // switches to a fixed five-unit climb per frame so the icon never stalls.
                if (isReachEndSpeed) {
                    animationView.y += endSpeedY
                } else if (ratio > 0 && abs(animationDistanceY * ratio - previousY) < abs(endSpeedY)) {
                    isReachEndSpeed = true
                    animationView.y += endSpeedY
                } else {
                    animationView.y = startPositionY + animationDistanceY * ratio
                    previousY = (animationDistanceY * ratio).toInt()
                }
                // x and scale use the same interpolated ratio, so the drift also slows down.
                animationView.x = startPositionX + targetHorizontal * ratio
                // Scale grows linearly from 1 to 1.5; at ratio 0.5 it is 1.25.
                val scaleRatio = 1f + (targetScaleRatio - 1f) * ratio
                animationView.scaleX = scaleRatio
                animationView.scaleY = scaleRatio
            }
        })
        return animator1
    }

    private fun createSecondStepAnimator(animationView: View): Animator {
        val animator2 = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(500)
        // The final tilt is a random whole number of degrees from -25 to 24, reached gradually as
        // ratio goes to 1.
        val rotate = random.nextInt(50) - 25
        val ySpeed = getDp(-3)
        val waveWidth = getDp(10)
        animator2.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Sentinel meaning the start x has not been captured yet
            var xStart = Int.MIN_VALUE.toFloat()

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val ratio = animation.animatedValue as Float
                // Alpha falls linearly from opaque to invisible while the icon keeps climbing
                // three units per frame.
                animationView.alpha = 1f - ratio
                animationView.y += ySpeed
                // The start x is captured on the first frame, which is where step one left the
                // icon, not when this animator is built.
                if (xStart == Int.MIN_VALUE.toFloat()) {
                    xStart = animationView.x
                }
                // One full sine period: the icon is back at xStart when ratio is 0, 0.5 and 1, and
                // is offset by +waveWidth at 0.25 and by -waveWidth at 0.75.
                animationView.x = xStart + (sin(Math.PI * ratio * 2) * waveWidth).toFloat()
                animationView.rotation = rotate * ratio
            }
        })
        return animator2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch stops new icons from spawning, and super's result is still returned, so other
        // touch handling is unchanged.
        stopAnimation()
        return super.onTouchEvent(event)
    }

    internal fun showLikeAnimation(channelFeeling: ChannelFeeling) {
        val imageView = ImageView(context)
        // Index 0 draws each new icon beneath the icons added earlier.
        addView(
                imageView,
                0,
                LayoutParams(getDpInt(24), getDpInt(24), Gravity.END or Gravity.BOTTOM)
        )
        imageView.loadImage(channelFeeling.url)
        val animatorSet = AnimatorSet()
        val animator1 = createFirstStepAnimator(imageView)
        val animator2 = createSecondStepAnimator(imageView)
        // The icon is removed both on normal end and on cancel, so finished bubbles do not pile up
        // in the layout.
        animator2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView(imageView)
            }

            override fun onAnimationCancel(animation: Animator) {
                removeView(imageView)
            }
        })
        // The steps run one after the other: step two starts only when step one ends.
        animatorSet.play(animator1).before(animator2)
        animatorSet.start()
    }

    fun playFeelingAnimation(feelings: List<ChannelFeeling>) {
        // Counts are summed over all feelings and then capped. For example, counts 3 and 70 give
        // 73, which shows 50 icons. An empty list gives 0, so the random pick below never runs on
        // an empty list.
        val count = feelings.sumBy { it.count }
        val showCount = min(count, MAX_FEELING_SHOW_IN_DURATION)
        if (showCount > 0) {
            // Without a lifecycle owner nothing is launched and animationJob becomes null. With
            // one, the loop stops when that lifecycle is destroyed.
            animationJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // 10000 / 50 = 200 ms between icons whatever showCount is, so 10 icons finish
                // spawning in about 2 s.
                val animationDelayTime = FEELING_SYNC_DURATION / MAX_FEELING_SHOW_IN_DURATION
                for (i in 0 until showCount) {
                    // Each icon picks a feeling uniformly from the list, not weighted by that
                    // feeling's count.
                    val feeling = feelings[random.nextInt(feelings.size)]
                    showLikeAnimation(feeling)
                    delay(animationDelayTime)
                }
            }
        }
    }

    fun stopAnimation() {
        // Cancelling takes effect at the next delay, and icons already added keep animating.
        animationJob?.cancel()
        animationJob = null
    }
}
