/*
 * Draws a row of stars whose filled part can be a fraction of a star. Each star is an empty image
 * under a fill image wrapped in a ClipDrawable, and the drawable's level sets how much of the fill
 * shows. Styled attributes set the count, spacing, images and whether the row is rateable. setup
 * then adds or removes star children and rebuilds drawablesList. setReviewPoints sets the level of
 * each star. When the row is rateable, dragging fills stars up to the touched one, and lifting the
 * finger commits whole points and notifies the listener. errorEnabled swaps in the error image,
 * and any touch clears it.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoReviewSingleStarBinding
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This view displays a row of stars and can handle touch event.
 */
class StoReviewStarsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayoutCompat(context, attrs, defStyle) {

    private val layoutInflater: LayoutInflater
    /**
     * This is the number of star children that setup keeps. It also bounds the value of
     * reviewPoints.
     */
    private var starCount = 0
    /**
     * This is the left margin in pixels given to every star except the first.
     */
    private var margin = 0
    private var isRateable = false
    private var fillStarResId = 0
    private var emptyStarResId = 0
    private var errorStarResId = 0
    /**
     * setReviewPoints clamps this value to 0..starCount. A touch stores whole numbers only.
     */
    private var reviewPoints = 0f
    private var isErrorEnabled = false
    /**
     * This is the index of the star under the finger during a drag, and -1 when no drag has landed
     * on a star. It lets a drag that stays on the same star skip redrawing.
     */
    private var lastTouchIndex = -1 /* For touch event */
    private val drawablesList = mutableListOf<Drawable>() /* Index should correspond with child view index */
    private var pointsChangedListener: StoReviewStarsView.OnPointsChangedListener? = null

    init {

        // In the layout editor preview, the context is registered with ContextRegistry before any
        // drawable lookups run.
        if (isInEditMode) {
            ContextRegistry.setApplicationContextRef(WeakReference(context))
        }

        orientation = HORIZONTAL

        layoutInflater = LayoutInflater.from(context)

        val array = context.obtainStyledAttributes(
            attrs, R.styleable.StoReviewStarsView, 0, 0
        )
        starCount = array.getInteger(R.styleable.StoReviewStarsView_starCount, DEFAULT_STARS)
        // The default is 4 dp, converted to pixels by getDpInt.
        margin = array.getDimensionPixelOffset(
            R.styleable.StoReviewStarsView_starMargin, DEFAULT_MARGIN.getDpInt()
        )
        isRateable = array.getBoolean(R.styleable.StoReviewStarsView_rateable, false)
        emptyStarResId = array.getResourceId(
            R.styleable.StoReviewStarsView_starEmptyImg, R.drawable.sto_icon_star_gray
        )
        fillStarResId = array.getResourceId(
            R.styleable.StoReviewStarsView_starFillImg, R.drawable.sto_icon_star_yellow
        )
        errorStarResId = array.getResourceId(
            R.styleable.StoReviewStarsView_starErrorImg, R.drawable.sto_icon_star_gray
        )

        array.recycle()

        setup()
    }

    /**
     * Children are added or removed at the end until childCount equals starCount. For example, 5
     * children and a count of 3 removes the last two. When the counts already match, the method
     * returns before drawablesList is rebuilt.
     */
    private fun setup() {
        val currentCount = childCount
        val newCount = starCount

        if (newCount == currentCount) {
            return
        }

        val increase = newCount > currentCount
        val diff = abs(newCount - currentCount)

        repeat(diff) {
            if (increase) {
                val star = StoReviewSingleStarBinding.inflate(layoutInflater, this, false)
                star.starEmptyImg.setImageDrawable(drawable(emptyStarResId, context))
                // The clip reveals the fill from the start edge. A new drawable's level is 0, so a
                // new star shows as empty.
                star.starFillImg.setImageDrawable(ClipDrawable(drawable(fillStarResId,
                    context), Gravity.START, ClipDrawable.HORIZONTAL))
                addView(star.root)
            } else {
                removeViewAt(childCount - 1)
            }
        }

        // The list is rebuilt from the children so that index i is always child i's fill clip.
        // setReviewPoints and onTouchEvent both index into it.
        drawablesList.clear()
        repeat(starCount) { index ->
            val view = getChildAt(index)
            if (index != 0) {
                val layoutParams = view.layoutParams
                        as LayoutParams
                layoutParams.leftMargin = margin
                view.layoutParams = layoutParams
            }
            drawablesList
                .add((view.findViewById<View>(R.id.star_fill_img) as ImageView).drawable)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch go to the parent when the row is not rateable.
        if (!isRateable) {
            return false
        }
        when (event.action) {
            ACTION_DOWN, ACTION_MOVE -> {
                if (isErrorEnabled) {
                    errorEnabled = false
                }
                // The child's left and right are relative to this view, like event.x, so they can
                // be compared directly.
                val touchX = event.x.roundToInt()
                repeat(childCount) { index ->
                    val view = getChildAt(index)
                    if (touchX >= view.left && touchX <= view.right) {
                        // If the finger stays on the same star during a drag, the levels are left
                        // as they are.
                        if (lastTouchIndex == index) {
                            return true
                        }
                        lastTouchIndex = index
                        // The touched star and every star before it are filled, and the rest are
                        // emptied. Touching the third of five stars gives the levels 10000, 10000,
                        // 10000, 0, 0.
                        repeat(starCount) { idx ->
                            drawablesList[idx].level =
                                if (idx <= lastTouchIndex) MAX_LEVEL else 0
                        }
                        return true
                    }
                }
                // A touch in a gap or outside every star changes nothing but still consumes the
                // event.
                return true
            }
            ACTION_UP -> {
                // The touched index plus one becomes the points, so index 2 gives 3. If no star
                // was hit, the previous points stay and the listener still receives them.
                if (lastTouchIndex >= 0) {
                    reviewPoints = (lastTouchIndex + 1).toFloat()
                    lastTouchIndex = -1
                }
                // toInt truncates, so points set as 3.5 through setReviewPoints are reported as 3.
                pointsChangedListener?.onPointsChanged(reviewPoints.toInt())
                return true
            }
            else -> {
                return true
            }
        }
    }

    fun increaseStar() {
        setStarCounts(starCount + 1)
    }

    /**
     * The count never goes below zero here.
     */
    fun decreaseStar() {
        if (starCount == 0) return
        setStarCounts(starCount - 1)
    }

    fun getReviewPoints(): Float = reviewPoints

    /**
     * @param points set 0 to reset
     */
    fun setReviewPoints(points: Float) {
        // The value is clamped to 0..starCount. For example, 7 with five stars becomes 5, and -1
        // becomes 0.
        reviewPoints = min(max(0f, points), starCount.toFloat())

        repeat(starCount) { index ->
            drawablesList[index].setLevel(0)
        }

        // For 3.4 with five stars, the first three stars get MAX_LEVEL and the fourth gets about
        // 4000. The check below stops index full from going past the last star when the rating is
        // full, as with 5 of 5.
        val full = floor(reviewPoints.toDouble()).toInt()
        repeat(full) { index -> drawablesList[index].setLevel(MAX_LEVEL) }
        if (reviewPoints < starCount) {
            drawablesList[full].level = decimalToLevel(reviewPoints - full)
        }
    }

    fun setOnPointsChangedListener(listener: StoReviewStarsView.OnPointsChangedListener?) {
        pointsChangedListener = listener
    }

    var errorEnabled
        get() = isErrorEnabled
        set(enabled) {
            isErrorEnabled = enabled
            // Only the empty image of each star is replaced. The fill clips keep their levels, so
            // filled parts still show above the error image.
            repeat(childCount) { index ->
                when (val basView = getChildAt(index).findViewById<View>(
                    R.id.star_empty_img)) {
                    is ImageView -> basView.setImageDrawable(
                        if (enabled) drawable(errorStarResId, context) else
                            drawable(emptyStarResId, context))
                }
            }
        }

    fun setStarCounts(count: Int) {
        if (count == starCount) {
            return
        }
        // setup adds or removes stars at the end. reviewPoints and the existing levels are not
        // recalculated.
        starCount = count
        setup()
    }

    /**
     * A fraction from 0 to 1 becomes a clip level, so 0.25 gives 2500.
     */
    private fun decimalToLevel(points: Float) = (points * MAX_LEVEL).toInt()

    interface OnPointsChangedListener {
        fun onPointsChanged(points: Int)
    }

    companion object {
        private const val DEFAULT_STARS = 5
        private const val DEFAULT_MARGIN = 4
        /**
         * This is the largest Drawable level, at which a ClipDrawable shows its whole image.
         */
        private const val MAX_LEVEL = 10000
    }
}
