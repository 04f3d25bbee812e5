/*
 * Builds view animations: a ViewPager bounce driven by fake dragging, a two-stage flip around the
 * X axis, curved "fly to target" moves, a scale pulse, and a height expand/collapse. The two
 * curved builders give X a fixed set of control points for CubicBezierInterpolator. For Y they
 * blend a "high" and a "low" set of points by how far down the window the start point lies, so
 * items lower on screen follow a different arc. Every builder except flip returns an unstarted
 * Animator or Animation that the caller must start. flip starts itself and chains its second half
 * from the first half's end callback.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference
import kotlin.math.pow

object ECAnimationUtils {

    /**
     * Milliseconds the target pulse waits in getCollectionAnimatorSet. With flight times of
     * 700–850 ms, the pulse begins while the flight is still running.
     */
    private const val TAB_ANIM_DELAY = 300

    private const val EXPAND_ANIM_DURATION = 200L

    private const val SCALE_ANIM_DURATION = 200L
    private const val SCALE_ORIGIN = 1f
    private const val SCALE_TARGET = 1.3f

    /**
     * Flight time range for getCollectionAnimatorSet: ratio 0 (top of window) gives 850 ms, ratio
     * 1 (bottom) gives 700 ms, and ratio 0.5 gives 150 × 0.5 + 700 = 775 ms.
     */
    private const val ANIM_DURATION_MAX: Long = 850
    private const val ANIM_DURATION_MIN: Long = 700

    // Y axis high position
    private const val CUBIC_BEZ_Y_PONT1_X = 0.57f
    /**
     * Y control points used as-is when the start ratio is 0. For other ratios they are blended
     * toward the low-position values below.
     */
    private const val CUBIC_BEZ_Y_PONT1_Y_HIGH_POS = -0.35f
    private const val CUBIC_BEZ_Y_PONT2_X = 0.14f
    private const val CUBIC_BEZ_Y_PONT2_Y_HIGH_POS = 0.8f
    // Y axis low position
    private const val CUBIC_BEZ_Y_PONT1_Y_LOW_POS = -1.55f
    /**
     * Reached at ratio 1. At ratio 0.5 the first Y point is -0.35 + 0.25 × (-1.2) = -0.65 (squared
     * ratio) and the second is 0.8 + 0.5 × 0.25 = 0.925 (linear ratio).
     */
    private const val CUBIC_BEZ_Y_PONT2_Y_LOW_POS = 1.05f

    // X axis
    private const val CUBIC_BEZ_X_PONT1_X = 0.48f
    private const val CUBIC_BEZ_X_PONT1_Y = 0.33f
    private const val CUBIC_BEZ_X_PONT2_X = 0.32f
    private const val CUBIC_BEZ_X_PONT2_Y = 0.97f

    /**
     * Lets the anonymous listeners in this object override only the callbacks they need.
     */
    open class SimpleAnimatorListener : AnimatorListenerAdapter()

    /**
     * Same idea for the view Animation listener: every callback is an empty body that subclasses
     * may override.
     */
    open class SimpleAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    /**
     * Returns an unstarted animator that fake-drags the pager out by a quarter of its width and
     * back to 0 over 700 ms. For example, a 1080 px pager with SCROLL_TO_RIGHT animates 0 → -270 →
     * 0. The drag only begins if the pager isActivated when the animation starts. The listeners
     * reach the pager through weak references and do nothing once it has been cleared.
     */
    fun addViewPagerBounceAnimator(viewPager: ViewPager, direct: ViewPagerAnimDirector): Animator {
        val i = viewPager.width / 4
        val valueAnimator = ValueAnimator.ofInt(0, if (direct == ViewPagerAnimDirector.SCROLL_TO_RIGHT) i * -1 else i, 0)
        valueAnimator.let {
            it.duration = ANIM_DURATION_MIN
            it.addListener(object : SimpleAnimatorListener() {
                private val viewpagerRef = WeakReference<ViewPager>(viewPager)

                override fun onAnimationCancel(animation: Animator) {
                    viewpagerRef.get()?.let {
                        // The fake drag is ended on cancel as well as on end, so the pager leaves
                        // fake-drag mode either way.
                        if (it.isActivated && it.isFakeDragging) {
                            viewPager.endFakeDrag()
                        }
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    viewpagerRef.get()?.let {
                        if (it.isActivated && it.isFakeDragging) {
                            viewPager.endFakeDrag()
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    viewpagerRef.get()?.let {
                        if (it.isActivated) {
                            viewPager.beginFakeDrag()
                        }
                    }
                }
            })
            // Converts the absolute animated value into per-frame deltas, because fakeDragBy moves
            // relative to the last position. For example, values 0, 50, 120 drag by 50 and then
            // 70. preOffset holds the total applied so far.
            it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                private var preOffset = 0
                private val viewpagerRef = WeakReference<ViewPager>(viewPager)

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val viewpager = viewpagerRef.get()
                    viewpager?.let {
                        if (it.isActivated) {
                            // fakeDragBy needs the fake drag begun in onAnimationStart. If the
                            // pager was not activated then, no frame moves it.
                            if (viewPager.isFakeDragging) {
                                val value = animation.getAnimatedValue() as Int
                                val dragBy = value - preOffset
                                viewPager.fakeDragBy(dragBy.toFloat())
                                preOffset += dragBy
                            }
                        }
                    }
                }
            })
        }
        return valueAnimator
    }

    /**
     * Called once at the midpoint of flip, when the view is edge-on at 90°.
     */
    interface OnFlipListener {
        fun onFlipHalf()
    }

    /**
     * Flip animation.
     */
    fun flip(
        view: View,
        duration: Long,
        flipListener: OnFlipListener,
        listener: Animator.AnimatorListener? = null
    ) {
        // Runs after the first half (0° → 90°). It fires the midpoint callback, then starts the
        // second half, so a flip takes twice the given duration.
        val halfListener = object : SimpleAnimatorListener() {

            override fun onAnimationEnd(animation: Animator) {
                flipListener.onFlipHalf()

                // Restarting from -90° instead of 90° keeps the second half turning in the same
                // direction rather than swinging back.
                view.rotationX = -90f
                // setListener replaces halfListener on the view's single ViewPropertyAnimator, so
                // the midpoint callback does not fire again. A null listener just clears it, and
                // the caller's listener only sees the second half.
                view.animate().setListener(listener).rotationX(0f).setDuration(duration).start()
            }
        }

        view.rotationX = 0f
        view.animate().setListener(halfListener).rotationX(90f).setDuration(duration).start()
    }

    enum class ViewPagerAnimDirector {
        SCROLL_TO_LEFT,
        SCROLL_TO_RIGHT
    }

    /**
     * Build collection animator set.
     *
     * @param source      animating view
     * @param endLocation end location
     * @param target targeting view
     * @return animator set
     */
    fun getCollectionAnimatorSet(source: View, endLocation: IntArray, target: View, listener: Animator.AnimatorListener?, windowBounds: Rect): AnimatorSet {
        val windowHeight = windowBounds.height()
        // Unlike getCurvedAnimatorSet, this ratio is not clamped to [0, 1]. A height of 0 falls
        // back to 0.5.
        val ratio = if (windowHeight != 0) (source.y  / windowHeight) else (0.5f)
        val startY = CUBIC_BEZ_Y_PONT1_Y_HIGH_POS  + ratio.pow(2.0F) * ((CUBIC_BEZ_Y_PONT1_Y_LOW_POS) - (CUBIC_BEZ_Y_PONT1_Y_HIGH_POS))
        val endY = CUBIC_BEZ_Y_PONT2_Y_HIGH_POS + ratio.pow(1.0F) * (CUBIC_BEZ_Y_PONT2_Y_LOW_POS - CUBIC_BEZ_Y_PONT2_Y_HIGH_POS)
        val animationDuration = (ANIM_DURATION_MAX - ANIM_DURATION_MIN) * (1.0F - ratio) + ANIM_DURATION_MIN
        val aniDuration = animationDuration.toInt()

        // Both axes animate translation from the source's current x/y to endLocation[0] and
        // endLocation[1], so endLocation needs at least two elements.
        val translationX = ObjectAnimator.ofFloat(source, "translationX", source.x, endLocation[0].toFloat())
        val xEvaluator = CubicBezierInterpolator(CUBIC_BEZ_X_PONT1_X,
                CUBIC_BEZ_X_PONT1_Y,
                CUBIC_BEZ_X_PONT2_X,
                CUBIC_BEZ_X_PONT2_Y)
        translationX.interpolator = xEvaluator
        translationX.duration = aniDuration.toLong()

        val translationY = ObjectAnimator.ofFloat(source, "translationY", source.y, endLocation[1].toFloat())
        val yEvaluator = CubicBezierInterpolator(CUBIC_BEZ_Y_PONT1_X, startY, CUBIC_BEZ_Y_PONT2_X, endY)
        translationY.interpolator = yEvaluator
        translationY.duration = aniDuration.toLong()

        // Only translationY carries this listener. It shows the source when the flight starts and
        // hides it (GONE) when the flight ends or is cancelled.
        translationY.addListener(object : SimpleAnimatorListener() {

            override fun onAnimationStart(animation: Animator) {
                source.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                source.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                source.visibility = View.GONE
            }
        })

        // The target pulse runs in parallel with the flight but is delayed by TAB_ANIM_DELAY.
        val scaleAnimatorSet = ECAnimationUtils.getScaleAnimatorSet(target, null)
        scaleAnimatorSet.startDelay = TAB_ANIM_DELAY.toLong()

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationX, translationY, scaleAnimatorSet)
        // Attached to the outer set, so the caller's listener sees the start and end of the whole
        // group.
        listener?.let { animatorSet.addListener(it) }

        return animatorSet
    }

    /**
     * Moves effectView from srcRect's top-left to dstRect's top-left while scaling it to dstRect's
     * size, with every animator using the caller's duration.
     */
    fun getCurvedAnimatorSet(effectView: View, srcRect: Rect, dstRect: Rect,
                             duration: Long, windowBounds: Rect): AnimatorSet {
        val windowHeight = windowBounds.height()
        val startX = srcRect.left
        val startY = srcRect.top
        val endX = dstRect.left
        val endY = dstRect.top
        // Clamped to [0, 1]; 0.5 if the window height is 0. For example, startY 1500 in a 2000 px
        // window gives 0.75, so Y1 = -0.35 + 0.5625 × (-1.2) = -1.025 and Y2 = 0.8 + 0.75 × 0.25 =
        // 0.9875.
        val ratio: Float = if (windowHeight != 0) Math.min(Math.max(startY.toFloat() / windowHeight, 0.0f), 1.0f) else 0.5f
        val bezierBetweenY1 = CUBIC_BEZ_Y_PONT1_Y_HIGH_POS + ratio.pow(2.0f) * (CUBIC_BEZ_Y_PONT1_Y_LOW_POS - CUBIC_BEZ_Y_PONT1_Y_HIGH_POS)
        val bezierBetweenY2 = CUBIC_BEZ_Y_PONT2_Y_HIGH_POS + ratio * (CUBIC_BEZ_Y_PONT2_Y_LOW_POS - CUBIC_BEZ_Y_PONT2_Y_HIGH_POS)

        val translationX = ObjectAnimator.ofFloat(effectView, "translationX", startX.toFloat(), endX.toFloat())
        val xEvaluator = CubicBezierInterpolator(CUBIC_BEZ_X_PONT1_X,
                CUBIC_BEZ_X_PONT1_Y,
                CUBIC_BEZ_X_PONT2_X,
                CUBIC_BEZ_X_PONT2_Y)
        translationX.interpolator = xEvaluator
        translationX.setDuration(duration)

        val translationY = ObjectAnimator.ofFloat(effectView, "translationY", startY.toFloat(), endY.toFloat())
        val yEvaluator = CubicBezierInterpolator(CUBIC_BEZ_Y_PONT1_X, bezierBetweenY1, CUBIC_BEZ_Y_PONT2_X, bezierBetweenY2)
        translationY.interpolator = yEvaluator
        translationY.setDuration(duration)

        // Scale factor is destination size over source size. For example, a 100 px wide source and
        // a 200 px wide destination give scaleX 2.
        val deltaWidth = dstRect.width().toFloat() / srcRect.width()
        val scaleX = ObjectAnimator.ofFloat(effectView, "scaleX", 1.0f, deltaWidth)
        scaleX.setDuration(duration)

        val deltaHeight = dstRect.height().toFloat() / srcRect.height()
        val scaleY = ObjectAnimator.ofFloat(effectView, "scaleY", 1.0f, deltaHeight)
        scaleY.setDuration(duration)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY)

        return animatorSet
    }

    fun getExpandCollapseAnimation(view: View, oriHeight: Int, finalHeight: Int,
                                   listener: Animation.AnimationListener?): Animation {
        // Same as the overload below, with a linear interpolator.
        return getExpandCollapseAnimation(view, oriHeight, finalHeight, LinearInterpolator(), listener)
    }

    /**
     * Pulses the view from 1 to 1.3 and back. The 200 ms set on the outer set is passed down to
     * every child animator, so each phase lasts 200 ms and the pulse lasts 400 ms.
     */
    fun getScaleAnimatorSet(view: View?, listener: Animator.AnimatorListener?): AnimatorSet {
        val scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", SCALE_ORIGIN, SCALE_TARGET)
        val scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", SCALE_ORIGIN, SCALE_TARGET)
        val scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", SCALE_TARGET, SCALE_ORIGIN)
        val scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", SCALE_TARGET, SCALE_ORIGIN)
        val scaleUp = AnimatorSet()
        scaleUp.playTogether(scaleXUp, scaleYUp)
        val scaleDown = AnimatorSet()
        scaleDown.playTogether(scaleXDown, scaleYDown)

        val scaleAnimatorSet = AnimatorSet()
        scaleAnimatorSet.duration = SCALE_ANIM_DURATION
        scaleAnimatorSet.playSequentially(scaleUp, scaleDown)
        listener?.let { scaleAnimatorSet.addListener(it) }

        return scaleAnimatorSet
    }

    /**
     * Each frame sets the layout height to oriHeight + interpolation × (finalHeight - oriHeight)
     * and requests a layout, over a fixed 200 ms. For example, 0 → 300 at linear time 0.5 gives
     * 150. A collapse works the same way with a negative delta.
     */
    fun getExpandCollapseAnimation(view: View, oriHeight: Int, finalHeight: Int,
                                   interpolator: Interpolator,
                                   listener: Animation.AnimationListener?): Animation {
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val delta = finalHeight - oriHeight
                // interpolatedTime has already passed through the Animation's own interpolator, so
                // the given interpolator is applied on top of it.
                val factor = interpolator.getInterpolation(interpolatedTime) * delta
                val lp = view.getLayoutParams()
                lp.height = (oriHeight + factor).toInt()
                view.requestLayout()
            }

            // Tells the framework that this animation changes the view's bounds.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.setDuration(EXPAND_ANIM_DURATION)
        listener?.let { animation.setAnimationListener(it) }

        return animation
    }
}
