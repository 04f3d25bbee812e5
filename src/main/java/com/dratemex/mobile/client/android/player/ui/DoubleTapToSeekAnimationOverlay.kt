/*
 * Plays the on-screen feedback for double-tap seeking: a ripple circle drawn at the tap point and
 * a seconds counter pinned to the tapped side. The init block inflates the child layout, applies
 * XML attributes or defaults, and pins the counter to the right. After that, each
 * processTappedArea call adds seekSeconds to the counter, flips it to the other side when the
 * direction changes, and restarts the ripple. When the ripple finishes, its end callback hides and
 * resets the counter and notifies the listener. Most public properties read from and write to the
 * child views rather than their own backing fields.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat

class DoubleTapToSeekAnimationOverlay constructor(
    context: Context,
    private val attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * These are resolved lazily because the children exist only once init has inflated the layout.
     */
    private val circleRippleEffectView: CircleRippleEffectView by lazy {
        findViewById<CircleRippleEffectView>(R.id.circle_ripple_animation)
    }
    private val secondsView: SecondsView by lazy {
        findViewById<SecondsView>(R.id.seconds_view)
    }
    private val rootLayout: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.root_animation_layout)
    }
    private var listener: AnimationListener? = null

    /**
     * Added to the counter on each left or right tap, so the default of 10 gives 10, 20, 30 and so
     * on across repeated taps.
     */
    var seekSeconds: Int = DEFAULT_SEEK_SECONDS
        internal set

    /**
     * The getter reads the ripple view's value, so the backing field is only ever written. The
     * private setter is called only while styled attributes are applied.
     */
    var rippleAnimationDuration: Long = DEFAULT_RIPPLE_ANIMATION_DURATION
        get() = circleRippleEffectView.animationDuration
        private set(value) {
            circleRippleEffectView.animationDuration = value
            field = value
        }

    var iconAnimationDuration: Long = DEFAULT_ICON_ANIMATION_DURATION
        get() = secondsView.cycleDuration
        set(value) {
            secondsView.cycleDuration = value
            field = value
        }

    var arcSize: Float
        get() = circleRippleEffectView.arcSize
        set(value) {
            circleRippleEffectView.arcSize = value
        }

    var circleForegroundColor: Int
        get() = circleRippleEffectView.circleColor
        set(@ColorInt value) {
            circleRippleEffectView.circleColor = value
        }

    /**
     * Applied to the counter's text view through TextViewCompat, so it works the same on older API
     * levels.
     */
    @StyleRes
    var textAppearance: Int = 0
        private set(value) {
            TextViewCompat.setTextAppearance(secondsView.secondsTextView, value)
            field = value
        }

    @DrawableRes
    var icon: Int = 0
        set(value) {
            // The counter animation is stopped before the icon is swapped. It is started again by
            // the next slideSecondsView or processTappedArea call.
            secondsView.stop()
            secondsView.icon = value
            field = value
        }
        get() = secondsView.icon

    /**
     * Inflation must come first, because every property set below reaches into the inflated
     * children.
     */
    init {
        ViewGroup.inflate(context, R.layout.double_tap_overlay_layout, this)
        applyStyledAttributes()
        secondsView.isForward = true
        slideSecondsView(true)
        // Resetting the count to 0 here means the next burst of taps starts counting from zero
        // rather than from the previous total.
        circleRippleEffectView.performAtEnd = {
            secondsView.visibility = View.INVISIBLE
            secondsView.seconds = 0
            secondsView.stop()
            listener?.onAnimationEnd()
        }
    }

    /**
     * Calls the primary constructor with null attributes, so the default branch of
     * applyStyledAttributes is used. The overlay then starts invisible until processTappedArea
     * shows the counter.
     */
    internal constructor(context: Context) : this(context, null) {
        this.visibility = View.INVISIBLE
    }

    private fun applyStyledAttributes() {
        // Each attribute falls back to a default when it is missing. Without an attribute set, the
        // icon is not assigned and stays as the inflated layout gives it.
        attrs?.let { attrSet ->
            val attrsArray = context.obtainStyledAttributes(
                    attrSet,
                    R.styleable.DoubleTapToSeekAnimationOverlay)
            arcSize = attrsArray
                    .getDimensionPixelSize(
                            R.styleable.DoubleTapToSeekAnimationOverlay_arcSize,
                            context.resources.getDimensionPixelSize(
                                    R.dimen.vdms_player_double_tap_to_seek_arc_size))
                    .toFloat()
            circleForegroundColor = attrsArray.getColor(
                    R.styleable.DoubleTapToSeekAnimationOverlay_circleForegroundColor,
                    defaultBgColor)
            rippleAnimationDuration = attrsArray.getInt(
                    R.styleable.DoubleTapToSeekAnimationOverlay_rippleAnimationDuration,
                    DEFAULT_RIPPLE_ANIMATION_DURATION.toInt()).toLong()
            iconAnimationDuration = attrsArray.getInt(
                    R.styleable.DoubleTapToSeekAnimationOverlay_iconAnimationDuration,
                    DEFAULT_ICON_ANIMATION_DURATION.toInt()).toLong()
            icon = attrsArray.getResourceId(
                    R.styleable.DoubleTapToSeekAnimationOverlay_icon,
                    R.drawable.ic_10_sec_forward)
            textAppearance = attrsArray.getResourceId(
                    R.styleable.DoubleTapToSeekAnimationOverlay_textAppearance,
                    R.style.DoubleTapToSeekTextAppearance)
            // The TypedArray must be recycled once every read is done.
            attrsArray.recycle()
        } ?: run {
            arcSize = context.resources.getDimensionPixelSize(
                    R.dimen.vdms_player_double_tap_to_seek_arc_size).toFloat()
            circleForegroundColor = defaultBgColor
            rippleAnimationDuration = DEFAULT_RIPPLE_ANIMATION_DURATION
            iconAnimationDuration = DEFAULT_ICON_ANIMATION_DURATION
            textAppearance = R.style.DoubleTapToSeekTextAppearance
        }
    }

    /**
     * Resets the counter to 0 when the direction flips. For example, after two right taps the
     * counter shows 20, and a left tap then resets it and adds 10, so it shows 10.
     */
    private fun prepareSeek(isForward: Boolean) {
        if (isForward) {
            slideSecondsView(true)
            secondsView.isForward = true
            secondsView.seconds = 0
        } else {
            slideSecondsView(false)
            secondsView.isForward = false
            secondsView.seconds = 0
        }
    }

    private fun slideSecondsView(right: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        if (right) {
            // The opposite anchor is cleared first. If both START and END stayed connected, the
            // counter would centre instead of hugging one edge.
            constraintSet.clear(secondsView.id, ConstraintSet.START)
            constraintSet.connect(secondsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        } else {
            constraintSet.clear(secondsView.id, ConstraintSet.END)
            constraintSet.connect(secondsView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }
        secondsView.start()
        constraintSet.applyTo(rootLayout)
    }

    /**
     * Converts the dimension resource to pixels and returns this overlay so calls can be chained.
     */
    fun arcSize(@DimenRes id: Int): DoubleTapToSeekAnimationOverlay {
        arcSize = context.resources.getDimension(id)
        return this
    }

    fun arcSize(px: Float): DoubleTapToSeekAnimationOverlay {
        arcSize = px
        return this
    }

    /**
     * Only LeftHalf and RightHalf taps change the count. Any other area still shows the counter
     * and restarts the ripple. For the first right tap after init, isForward is already true, so
     * there is no reset and the count goes from 0 to 10.
     */
    fun processTappedArea(viewTapArea: ViewTapArea) {
        listener?.onAnimationStart()
        with(secondsView) {
            visibility = View.VISIBLE
            start()
            when (viewTapArea) {
                is ViewTapArea.LeftHalf -> {
                    if (isForward) prepareSeek(false)
                    seconds += seekSeconds
                }
                is ViewTapArea.RightHalf -> {
                    if (!isForward) prepareSeek(true)
                    seconds += seekSeconds
                }
                else -> {}
            }
        }
        with(circleRippleEffectView) {
            // Moves the ripple's centre to the tap point while the ripple animation is reset.
            resetAnimation {
                circleRippleEffectView.updatePosition(
                        viewTapArea.coordinates.posX,
                        viewTapArea.coordinates.posY)
            }
        }
    }

    interface AnimationListener {
        fun onAnimationStart()

        fun onAnimationEnd()
    }

    fun animationListener(listener: AnimationListener): DoubleTapToSeekAnimationOverlay {
        this.listener = listener
        return this
    }

    companion object {
        internal const val DEFAULT_SEEK_SECONDS = 10

        internal const val DEFAULT_RIPPLE_ANIMATION_DURATION = 1250L

        internal const val DEFAULT_ICON_ANIMATION_DURATION = 1000L

        /**
         * White at 30% alpha, recomputed on each read.
         */
        val defaultBgColor: Int
            get() = ColorWithAlphaUtil.getColorWithAlpha(Color.WHITE, 0.3f)
    }
}
