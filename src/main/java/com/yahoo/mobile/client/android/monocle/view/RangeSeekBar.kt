/*
 * A view with two thumbs for picking a sub-range. A thumb drag starts on ACTION_DOWN, moves the
 * thumb on each ACTION_MOVE through trackTouchEvent, and ends on ACTION_UP or ACTION_CANCEL. Each
 * drawn or read position comes from the two normalized fields, scaled by the view width or by the
 * absolute range. initValues must run before selectedMinValue or selectedMaxValue is read or set,
 * because both go through the lateinit absolute bounds.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Seek bar with two thumbs that selects a minimum and a maximum value on a linear range. The
 * selection is kept as normalized positions in [0, 1]; typed values are derived on each read.
 */
open class RangeSeekBar<T : Number> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val thumbRadius: Float = 10.dp
    private val lineHeight: Float = 4.dp
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Both colors are read once, from the theme of the constructing context.
     */
    private val activeColor: Int = getStyledAttrs(context).getColor(R.attr.ymncTextPrimary)
    private val inactiveColor: Int = getStyledAttrs(context).getColor(R.attr.ymncTextTertiary)

    /**
     * The setters and trackTouchEvent keep 0 <= normalizedMinValue <= normalizedMaxValue <= 1.
     */
    private var normalizedMinValue = 0.0
    private var normalizedMaxValue = 1.0
    /**
     * A null value means no drag is running, so ACTION_MOVE and ACTION_UP do nothing to the
     * thumbs.
     */
    private var pressedThumb: Thumb? = null
    private var isNotifyWhileDragging = false
    private var listener: OnRangeSeekBarChangeListener<T>? = null

    /**
     * True from the start of a thumb drag until the finger is lifted or the gesture is cancelled.
     */
    var isDragging = false
        private set

    /**
     * Reading either bound before initValues has set it throws.
     */
    lateinit var absoluteMinValue: T
        private set
    lateinit var absoluteMaxValue: T
        private set

    var selectedMinValue: T
        get() = normalizedToValue(normalizedMinValue)
        set(value) {
            // The min thumb is capped at the max thumb. For example, with a range of 0..100 and
            // the max thumb at 0.4, setting 70 gives 0.7, which is then lowered to 0.4.
            normalizedMinValue = min(valueToNormalized(value), normalizedMaxValue).coerceAtLeast(0.0)
            invalidate()
        }

    open var selectedMaxValue: T
        get() = normalizedToValue(normalizedMaxValue)
        set(value) {
            // The max thumb is floored at the min thumb, the mirror of the min setter.
            normalizedMaxValue = max(valueToNormalized(value), normalizedMinValue).coerceAtMost(1.0)
            invalidate()
        }

    /**
     * Sets the range; the thumb positions are kept, so the selected values rescale to it.
     */
    protected fun initValues(absoluteMinValue: T, absoluteMaxValue: T) {
        // For example, a min thumb at 5 in 0..10 sits at 0.5, so it reads 50 after the range
        // becomes 0..100.
        this.absoluteMinValue = absoluteMinValue
        this.absoluteMaxValue = absoluteMaxValue
        invalidate()
    }

    fun setNotifyWhileDragging(flag: Boolean) {
        isNotifyWhileDragging = flag
    }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener<T>?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height is the thumb diameter plus vertical padding. The width takes all that the
        // parent offers.
        val height = (thumbRadius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = inactiveColor
        // The track is inset by thumbRadius at both ends so that the thumb circles at the extremes
        // fit inside the view.
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, width - thumbRadius, centerY + lineHeight / 2, paint)
        val minX = normalizedToScreen(normalizedMinValue)
        val maxX = normalizedToScreen(normalizedMaxValue)
        paint.color = activeColor
        // The active segment between the thumbs is painted over the inactive track.
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint)
        canvas.drawCircle(minX, centerY, thumbRadius, paint)
        canvas.drawCircle(maxX, centerY, thumbRadius, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar consumes no touches, so they pass to the views behind it.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press away from both thumbs goes to the View's default handling and returns
                // its result, skipping the redraw below.
                pressedThumb = evalPressedThumb(event.x) ?: return super.onTouchEvent(event)
                isDragging = true
                isPressed = true
                // This keeps a scrolling parent from taking over the gesture while a thumb is
                // dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                trackTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> if (pressedThumb != null) {
                trackTouchEvent(event)
                if (isNotifyWhileDragging) {
                    listener?.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue)
                }
            }
            MotionEvent.ACTION_UP -> if (pressedThumb != null) {
                trackTouchEvent(event)
                isDragging = false
                isPressed = false
                pressedThumb = null
                // The listener is told once on release, whatever the notify-while-dragging flag
                // says.
                listener?.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue)
            }
            // A cancel ends the drag without notifying, and the thumbs stay where the last move
            // left them.
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                isPressed = false
                pressedThumb = null
            }
        }
        // Every event that gets this far is consumed and redrawn, even a move with no thumb
        // pressed.
        invalidate()
        return true
    }

    private fun trackTouchEvent(event: MotionEvent) {
        val value = screenToNormalized(event.x)
        // The thumbs can meet but never cross.
        when (pressedThumb) {
            Thumb.MIN -> normalizedMinValue = min(value, normalizedMaxValue)
            Thumb.MAX -> normalizedMaxValue = max(value, normalizedMinValue)
            null -> Unit
        }
    }

    private fun evalPressedThumb(touchX: Float): Thumb? {
        // A thumb is hit within two radii of its centre on either side.
        val minInRange = abs(touchX - normalizedToScreen(normalizedMinValue)) <= thumbRadius * 2
        val maxInRange = abs(touchX - normalizedToScreen(normalizedMaxValue)) <= thumbRadius * 2
        return when {
            // Both thumbs under the finger: the one with room to move wins.
            minInRange && maxInRange -> if (touchX / width > 0.5f) Thumb.MIN else Thumb.MAX
            minInRange -> Thumb.MIN
            maxInRange -> Thumb.MAX
            else -> null
        }
    }

    /**
     * For example, with a 20 px radius and a width of 240, normalized 0.5 maps to 20 + 0.5 * 200 =
     * 120.
     */
    private fun normalizedToScreen(normalized: Double): Float =
        (thumbRadius + normalized * (width - 2 * thumbRadius)).toFloat()

    private fun screenToNormalized(screenX: Float): Double {
        val usable = width - 2 * thumbRadius
        // Before layout the width is 0, so the usable length is not positive and any touch maps to
        // the start.
        if (usable <= 0) return 0.0
        return ((screenX - thumbRadius) / usable).toDouble().coerceIn(0.0, 1.0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun normalizedToValue(normalized: Double): T {
        // The value is interpolated as a Double and then converted to the runtime type of
        // absoluteMinValue. Integer types truncate, so 0.37 of 0..10 gives 3. Any other Number
        // type gets the Double itself.
        val minPrim = absoluteMinValue.toDouble()
        val value = minPrim + normalized * (absoluteMaxValue.toDouble() - minPrim)
        return when (absoluteMinValue) {
            is Int -> value.toInt()
            is Long -> value.toLong()
            is Float -> value.toFloat()
            is Short -> value.toInt().toShort()
            is Byte -> value.toInt().toByte()
            else -> value
        } as T
    }

    private fun valueToNormalized(value: T): Double {
        val minPrim = absoluteMinValue.toDouble()
        val range = absoluteMaxValue.toDouble() - minPrim
        // A zero-width range has one position only.
        if (range == 0.0) return 0.0
        // For example, 15 in 10..20 gives 0.5. Values outside the range clamp to 0 or 1.
        return ((value.toDouble() - minPrim) / range).coerceIn(0.0, 1.0)
    }

    interface OnRangeSeekBarChangeListener<T> {
        fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: T, maxValue: T)
    }

    private enum class Thumb {
        MIN, MAX
    }
}
