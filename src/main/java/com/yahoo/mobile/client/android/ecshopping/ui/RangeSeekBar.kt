package com.yahoo.mobile.client.android.ecshopping.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The first 75% of the track covers the lowest quarter of the range, the rest of the track
 * covers the remaining values.
 */
open class RangeSeekBar<T : Number> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Double copies of the bounds used for all mapping arithmetic. Only initValues sets them, so
     * they stay 0.0 until it runs.
     */
    private var absoluteMinValuePrim = 0.0
    private var absoluteMaxValuePrim = 0.0
    /**
     * Value at the bend of the non-linear scale: min plus a quarter of the range. For 0..1,000,000
     * this is 250,000.
     */
    private var absoluteThresholdValuePrim = 0.0
    private val thumbDiameter: Float
    private val thumbHalfWidth: Float

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val rect: RectF = RectF()
    /**
     * The selection is stored as normalized positions in [0, 1], and typed values are derived on
     * each read. Changing the range therefore moves the selected values but keeps the thumb
     * positions.
     */
    private var defaultNormalizedMinValue = 0.0
    private var defaultNormalizedMaxValue: Double
    private val lineHeight: Float
    private val padding: Float
    private var isDragging = false
    private var activePointerId: Int
    private var downMotionX = 0f
    private var listener: OnRangeSeekBarChangeListener<T>? = null
    private var pressedThumb: Thumb? = null
    private var isNotifyWhileDragging: Boolean = false
    /**
     * Assigned in initValues. Reading a selected value before that throws, because the property is
     * lateinit.
     */
    private lateinit var numberType: NumberType
    private var absoluteMinValue: T? = null
    private var absoluteMaxValue: T? = null
    private var scaledTouchSlop: Int
    private var defaultColor: Int

    /**
     * The currently selected min value. If selection hasn't occurred yet, the minimum value
     * will be returned.
     *
     * Setting it invalidates and redraws the widget; the value will be clamped to the given
     * absolute minimum/maximum range.
     */
    var selectedMinValue: T
        get() = normalizedToValue(defaultNormalizedMinValue)
        set(value) {
            // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when
            // normalizing.
            if (0.0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
                setNormalizedMinValue(0.0)
            } else {
                // A value below the absolute minimum gives a negative result here. The setter
                // clamps it to [0, current normalized max].
                setNormalizedMinValue(valueToNormalized(value))
            }
        }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value. If selection hasn't occurred yet, the maximum value
     * will be returned.
     */
    open val selectedMaxValue: T
        get() = normalizedToValue(defaultNormalizedMaxValue)

    /**
     * Sets the currently selected maximum value. The widget will be
     * invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute
     * minimum/maximum range.
     */
    fun setSelectedMaxValue(value: T) {
        // values at or above the absolute maximum are mapped to 1d when normalizing.
        if (absoluteMaxValuePrim <= value.toDouble()) {
            setNormalizedMaxValue(1.0)
        } else {
            // A value below the absolute minimum gives a negative result here. The setter raises
            // it to the current normalized min.
            setNormalizedMaxValue(valueToNormalized(value))
        }
    }

    init {
        thumbDiameter = context.resources.getDimension(R.dimen.shp_seekbar_thumb_diameter)
        thumbHalfWidth = 0.5f * thumbDiameter
        lineHeight = context.resources.getDimension(R.dimen.shp_material_design_key_line_4dp)
        // Half a thumb of inset on both ends keeps the thumb circle inside the view at positions 0
        // and 1.
        padding = thumbHalfWidth

        defaultNormalizedMaxValue = 1.0
        // Replaced on ACTION_DOWN before any pointer lookup uses it.
        activePointerId = Companion.INVALID_POINTER_ID
        isFocusable = true
        isFocusableInTouchMode = true
        this.scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        defaultColor = ContextCompat.getColor(getContext(), R.color.shp_primary)
    }

    private fun attemptClaimDrag() {
        if (parent != null) {
            // Keeps a scrolling parent from taking over the rest of this gesture once a thumb is
            // being dragged.
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    /**
     * Draws the selected min and max values above the seekbar line.
     */
    private fun drawText(canvas: Canvas) {
        val minX = padding
        val maxX = width - padding

        paint.color = defaultColor
        paint.textSize = getContext().resources.getDimension(R.dimen.common_font_size_14sp)
        paint.textAlign = Align.CENTER
        val upperThumb = normalizedToScreen(defaultNormalizedMaxValue)
        // Both labels sit relative to 60% of the height, each raised by a different dimension so
        // they are stacked separately.
        val upperTextY = (height * 0.6 - getContext().resources.getDimension(R.dimen.shp_common_margin_l)).toFloat()
        // The cast requires T to be Int; any other type throws here. Dispatch is virtual, so a
        // subclass override of selectedMaxValue also controls this label.
        val maxValue = selectedMaxValue as Int
        var maxValueText = String.format(
            getContext().resources.getString(R.string.shp_filter_attribute_price),
            maxValue
        )
        // Only an exact selected max of 100000 gets a "+" after the formatted text.
        if (maxValue == 100000) {
            maxValueText = String.format(
                getContext().resources.getString(R.string.shp_filter_attribute_price) + "+",
                maxValue
            )
        }
        // Centered text would spill past the right end of the track, so it is right-aligned to the
        // end instead. The next branch does the same for the left end.
        if (maxX - upperThumb < paint.measureText(maxValueText) * 0.5) {
            paint.textAlign = Align.RIGHT
            canvas.drawText(maxValueText, maxX, upperTextY, paint)
        } else if (upperThumb - minX < paint.measureText(maxValueText) * 0.5) {
            paint.textAlign = Align.LEFT
            canvas.drawText(maxValueText, minX, upperTextY, paint)
        } else {
            canvas.drawText(maxValueText, upperThumb, upperTextY, paint)
        }

        val lowerThumb = normalizedToScreen(defaultNormalizedMinValue)
        paint.textAlign = Align.CENTER
        val lowerTextY = (height * 0.6 - getContext().resources.getDimension(R.dimen.shp_material_design_key_line_6dp)).toFloat()
        val minValueText = String.format(
            getContext().resources.getString(R.string.shp_filter_attribute_price),
            selectedMinValue as Int
        )
        // Same edge handling as the max label, checking the left end first.
        if (lowerThumb - minX < paint.measureText(minValueText) * 0.5) {
            paint.textAlign = Align.LEFT
            canvas.drawText(minValueText, minX, lowerTextY, paint)
        } else if (maxX - lowerThumb < paint.measureText(minValueText) * 0.5) {
            paint.textAlign = Align.RIGHT
            canvas.drawText(minValueText, maxX, lowerTextY, paint)
        } else {
            canvas.drawText(minValueText, lowerThumb, lowerTextY, paint)
        }
    }

    /**
     * Draws a thumb circle on specified x-coordinate.
     *
     * @param screenCoord The x-coordinate in screen space where to draw the thumb.
     * @param canvas      The canvas to draw upon.
     */
    private fun drawThumb(screenCoord: Float, canvas: Canvas) {
        // Center y is the height minus the radius, so the circle touches the bottom edge. The
        // radius is truncated to whole pixels.
        canvas.drawCircle(
            screenCoord, height.toFloat() - (0.5 * thumbDiameter).toFloat(),
            (0.5 * thumbDiameter).toInt().toFloat(), paint
        )
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private fun evalPressedThumb(touchX: Float): Thumb? {
        var result: Thumb? = null
        val minThumbPressed = isInThumbRange(touchX, defaultNormalizedMinValue)
        val maxThumbPressed = isInThumbRange(touchX, defaultNormalizedMaxValue)
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more
            // room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag
            // them apart anymore.
            result = if (touchX / this.width > 0.5f) Thumb.MIN else Thumb.MAX
        } else if (minThumbPressed) {
            result = Thumb.MIN
        } else if (maxThumbPressed) {
            result = Thumb.MAX
        }
        return result
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum
     * and maximum.
     *
     * @param normalized Normalized value between 0 and 1.
     * @return Instance of T with value space.
     */
    private fun normalizedToValue(normalized: Double): T {
        val v: Double
        // Values are spread differently on each side of 0.75. Example with 0..1,000,000 (threshold
        // 250,000): 0.5 gives 0 + 0.5 / 0.75 × 250,000 ≈ 166,667, and 0.875 gives 250,000 + 0.125 × 4 ×
        // 750,000 = 625,000.
        v = if (normalized <= 0.75) {
            (absoluteMinValuePrim
                    + normalized / 0.75 * (absoluteThresholdValuePrim - absoluteMinValuePrim)
                    as Double)
        } else {
            (absoluteThresholdValuePrim
                    + ((normalized - 0.75) * 4 * (absoluteMaxValuePrim - absoluteThresholdValuePrim))
                    .toDouble())
        }

        // Converts to the boxed type chosen from the minimum's class. Integer types truncate the
        // fraction.
        return numberType.toNumber(v) as T
    }

    /**
     * This is called when a secondary pointer gets released. The most simple case is if the
     * secondary pointer is the one controlling scrolling, then the primary pointer needs to take
     * over scrolling instead. In this case, we simply pick a different secondary pointer to be the
     * one that controls scrolling.
     *
     * @param ev The [MotionEvent] that represents the event.
     */
    private fun onSecondaryPointerUp(ev: MotionEvent) {
        // Extracts which pointer went up from the packed action bits.
        val pointerIndex = (ev.action and Companion.ACTION_POINTER_INDEX_MASK) shr Companion.ACTION_POINTER_INDEX_SHIFT

        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            // Hands tracking to pointer 0, or to pointer 1 when pointer 0 is the one leaving.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            downMotionX = ev.getX(newPointerIndex)
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // draw seek bar background line
        rect.set(
            padding, 0.8f * height - 0.5f * lineHeight, width - padding,
            0.8f * height + 0.5f * lineHeight
        )
        paint.style = Paint.Style.FILL
        paint.color = getStyledAttrs(getContext()).getColor(R.attr.shpButtonBgDisabled)
        paint.isAntiAlias = true
        canvas.drawRect(rect, paint)

        // draw seek bar active range line
        rect.left = normalizedToScreen(defaultNormalizedMinValue)
        rect.right = normalizedToScreen(defaultNormalizedMaxValue)

        paint.color = defaultColor
        canvas.drawRect(rect, paint)

        // draw minimum thumb
        drawThumb(normalizedToScreen(defaultNormalizedMinValue), canvas)

        // draw maximum thumb
        drawThumb(normalizedToScreen(defaultNormalizedMaxValue), canvas)

        drawText(canvas)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // Falls back to a fixed 200 px width when the parent imposes no width.
            width = 200
        } else {
            width = View.MeasureSpec.getSize(widthMeasureSpec)
        }

        val height: Int
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            height = thumbDiameter.toInt()
        } else {
            height = min(thumbDiameter.toInt(), View.MeasureSpec.getSize(heightMeasureSpec))
        }
        // Extra height above the thumb holds the two value labels. Example: a 24 px thumb gives 60
        // px of height.
        setMeasuredDimension(width, (2.5 * height).toInt())
    }

    override fun onRestoreInstanceState(parcel: Parcelable) {
        // Assumes the state came from onSaveInstanceState of this class. Any other Parcelable
        // makes the cast throw.
        val bundle = parcel as Bundle
        super.onRestoreInstanceState(BundleCompat.getParcelable(bundle, "SUPER", Parcelable::class.java))
        // Restored without clamping, and interpreted against whatever range is set at the time of
        // reading.
        defaultNormalizedMinValue = bundle.getDouble("MIN")
        defaultNormalizedMaxValue = bundle.getDouble("MAX")
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("SUPER", super.onSaveInstanceState())
        bundle.putDouble("MIN", defaultNormalizedMinValue)
        bundle.putDouble("MAX", defaultNormalizedMaxValue)
        return bundle
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets a disabled bar pass the gesture on.
        if (!isEnabled) return false

        val pointerIndex: Int

        val action = event.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN ->
                // Remember where the motion event started
                run {
                    // Tracks the most recently added pointer.
                    activePointerId = event.getPointerId(event.pointerCount - 1)
                    pointerIndex = event.findPointerIndex(activePointerId)
                    downMotionX = event.getX(pointerIndex)

                    pressedThumb = evalPressedThumb(downMotionX)

                    // Only handle thumb presses.
                    if (pressedThumb == null) return super.onTouchEvent(event)

                    isPressed = true
                    invalidate()
                    onStartTrackingTouch()
                    trackTouchEvent(event)
                    attemptClaimDrag()
                }

            MotionEvent.ACTION_MOVE ->
                if (pressedThumb != null) {
                    if (isDragging) {
                        trackTouchEvent(event)
                    } else {
                        // Scroll to follow the motion event
                        pointerIndex = event.findPointerIndex(activePointerId)
                        val x = event.getX(pointerIndex)

                        // Dragging starts only once the finger moves beyond the system touch slop.
                        if (abs(x - downMotionX) > scaledTouchSlop) {
                            isPressed = true
                            invalidate()
                            onStartTrackingTouch()
                            trackTouchEvent(event)
                            attemptClaimDrag()
                        }
                    }

                    if (isNotifyWhileDragging && listener != null) {
                        listener!!.onRangeSeekBarValuesChanged(
                            this,
                            selectedMinValue, selectedMaxValue
                        )
                    }
                }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    trackTouchEvent(event)
                    onStopTrackingTouch()
                    isPressed = false
                } else {
                    // Touch up when we never crossed the touch slop threshold should be
                    // interpreted as a tap-seek to that location.
                    onStartTrackingTouch()
                    trackTouchEvent(event)
                    onStopTrackingTouch()
                }

                // The listener gets the final values on every ACTION_UP, whether or not the touch
                // was a drag.
                pressedThumb = null
                invalidate()
                if (listener != null) {
                    listener!!.onRangeSeekBarValuesChanged(
                        this,
                        selectedMinValue, selectedMaxValue
                    )
                }
            }

            MotionEvent.ACTION_POINTER_DOWN ->
                // the newest pointer takes over tracking
                run {
                    val index = event.pointerCount - 1
                    downMotionX = event.getX(index)
                    activePointerId = event.getPointerId(index)
                    invalidate()
                }

            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(event)
                invalidate()
            }

            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    onStopTrackingTouch()
                    isPressed = false
                }
                invalidate()
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun trackTouchEvent(event: MotionEvent) {
        val pointerIndex = event.findPointerIndex(activePointerId)
        val x = event.getX(pointerIndex)

        if (Thumb.MIN == pressedThumb) {
            // The setters clamp the position, so the thumbs can meet but never cross.
            setNormalizedMinValue(screenToNormalized(x))
        } else if (Thumb.MAX == pressedThumb) {
            setNormalizedMaxValue(screenToNormalized(x))
        }
    }

    /**
     * Whether the given x-coordinate lies within the touch area of the thumb at the given
     * normalized value.
     */
    private fun isInThumbRange(screenCoord: Float, normalizedThumbValue: Double): Boolean {
        // The hit area extends a full diameter to each side of the thumb center, which is twice
        // the drawn width.
        return abs(screenCoord - normalizedToScreen(normalizedThumbValue)) <= thumbDiameter
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View
     * will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    fun setNormalizedMinValue(value: Double) {
        // Example: with max at 0.6, a request of 0.8 stores 0.6.
        defaultNormalizedMinValue = max(0.0, min(1.0, min(value, defaultNormalizedMaxValue)))
        invalidate()
    }

    /**
     * Converts screen space x-coordinates into normalized values according to defined range value.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private fun screenToNormalized(screenCoord: Float): Double {
        val width = width.toFloat()
        // With width 220 and padding 10, the usable span is 200. So x = 110 maps to 0.5, and x = 5
        // clamps to 0.
        return if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            0.0
        } else {
            val result = ((screenCoord - padding) / (width - 2 * padding))
            min(1.0, max(0.0, result.toDouble()))
        }
    }

    /**
     * Converts a normalized value into screen space value in pixel.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private fun normalizedToScreen(normalizedCoord: Double): Float {
        // 0 maps to padding, and 1 maps to width minus padding.
        return (padding + normalizedCoord * (width - 2 * padding)).toFloat()
    }

    /**
     * Converts an absolute value to a normalized value 0-1.
     *
     * @param value Value between absolute minimum and maximum.
     * @return Normalized double between 0 and 1
     */
    private fun valueToNormalized(value: T): Double {
        // A zero-width range has no meaningful position, so it maps to the start.
        if (0.0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            return 0.0
        }

        val doubleValue = value.toDouble()

        if (doubleValue <= absoluteThresholdValuePrim) {
            // Example with 0..1,000,000: 100,000 gives 100,000 / 250,000 × 0.75 = 0.3.
            return (((doubleValue - absoluteMinValuePrim)
                    / (absoluteThresholdValuePrim - absoluteMinValuePrim)) * 0.75)
        } else {
            // Example: 500,000 gives 0.75 + (250,000 / 750,000) × 0.25 ≈ 0.833.
            return 0.75 + ((((doubleValue - absoluteThresholdValuePrim)
                    / (absoluteMaxValuePrim - absoluteThresholdValuePrim)) * 0.25))
        }
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View
     * will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    fun setNormalizedMaxValue(value: Double) {
        defaultNormalizedMaxValue = max(0.0, min(1.0, max(value, defaultNormalizedMinValue)))
        invalidate()
    }

    fun onStartTrackingTouch() {
        isDragging = true
    }

    fun onStopTrackingTouch() {
        isDragging = false
    }

    /**
     * Leaves the normalized selection untouched, so the thumbs stay in place and their values
     * rescale to the new range.
     */
    protected fun initValues(absoluteMinValue: T, absoluteMaxValue: T) {
        this.absoluteMinValue = absoluteMinValue
        this.absoluteMaxValue = absoluteMaxValue
        absoluteMinValuePrim = absoluteMinValue.toDouble()
        absoluteMaxValuePrim = absoluteMaxValue.toDouble()
        // the threshold sits at a quarter of the range
        absoluteThresholdValuePrim = absoluteMinValuePrim +
                ((absoluteMaxValuePrim - absoluteMinValuePrim) * 0.25)
        // The runtime class of the minimum decides the type of every value returned. Unsupported
        // classes throw IllegalArgumentException.
        numberType = NumberType.fromNumber(absoluteMinValue)
    }

    /**
     * Sets the listener notified when the selected range changes.
     *
     * @param listener The listener for the selected seek range value change
     */
    fun setOnRangeSeekBarChangeListener(
        listener: OnRangeSeekBarChangeListener<T>?
    ) {
        this.listener = listener
    }

    /**
     * Callback for changes of the selected range.
     */
    interface OnRangeSeekBarChangeListener<T> {
        fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: T, maxValue: T)
    }

    /**
     * Thumb constants (min and max).
     */
    private enum class Thumb {

        MIN, MAX
    }

    /**
     * Utility enumeration used to convert between Numbers.
     *
     */
    private enum class NumberType {

        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        @SuppressLint("UseValueOf")
        fun toNumber(value: Double): Number {
            return when (this) {
                LONG -> java.lang.Long.valueOf(value.toLong())
                DOUBLE -> java.lang.Double.valueOf(value)
                INTEGER -> Integer.valueOf(value.toInt())
                FLOAT -> java.lang.Float.valueOf(value.toFloat())
                // Narrowing goes through Int, so values outside the Short or Byte range wrap.
                SHORT -> (value.toInt().toShort())
                BYTE -> (value.toInt().toByte())
                BIG_DECIMAL -> BigDecimal.valueOf(value)
            }
        }

        companion object {
            @Throws(IllegalArgumentException::class)
            fun <E : Number> fromNumber(value: E): NumberType {
                // Only these exact boxed classes are recognized; other Number subclasses are
                // rejected.
                if (value is Long) {
                    return LONG
                }
                if (value is Double) {
                    return DOUBLE
                }
                if (value is Int) {
                    return INTEGER
                }
                if (value is Float) {
                    return FLOAT
                }
                if (value is Short) {
                    return SHORT
                }
                if (value is Byte) {
                    return BYTE
                }
                if (value is BigDecimal) {
                    return BIG_DECIMAL
                }
                throw IllegalArgumentException(
                    "Number class '${value.javaClass.name}' is not supported")
            }
        }
    }

    companion object {
        /**
         * Invalid pointer.
         */
        const val INVALID_POINTER_ID: Int = 255

        /**
         * Threshold value.
         */
        const val THRESHOLD_PERCENTAGE = 0.75

        // Bit-mask of the ACTION_POINTER_INDEX portion of a multi-pointer action.
        const val ACTION_POINTER_INDEX_MASK = 0x0000ff00

        // Bit-shift for the ACTION_POINTER_INDEX portion of a multi-pointer action.
        const val ACTION_POINTER_INDEX_SHIFT = 8
    }
}
