/*
 * Shows a millisecond duration as a day, hour, minute and second clock built entirely from text
 * spans. Each number is two digits drawn on a shared rounded-rectangle background, and each is
 * followed by a unit character. init reads size, colour and radius attributes with defaults,
 * converts fixed dp paddings to pixels, then calls setTime with the time attribute or 0. setTime
 * splits the duration into its parts, and setClockText appends four number and unit pairs through
 * the two helpers, then assigns the result as the text.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import java.util.concurrent.TimeUnit

/**
 * Custom TextView for styled count down clock.
 *
 * This TextView uses [DrawableSpan] to set time string background.
 */
class DayCountDownClockTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MaterialTextView(context, attrs, defStyle) {
    /**
     * The unit labels are appended after each number in day, hour, minute, second order.
     */
    enum class CountDownTimeUnit(val unit: String) {
        DAY("日"),
        HOUR("時"),
        MINUTE("分"),
        SECOND("秒")
    }

    /**
     * Lazy because a plain initializer here would run before init assigns timeBackgroundRadius and
     * timeBackgroundColorInt; the first use comes from setTime at the end of init, after both are
     * set. One instance is shared by all four number spans.
     */
    private val timeBackgroundDrawable: Drawable by lazy {
        getBackgroundDrawable()
    }

    /**
     * Text size of the time digits.
     */
    private val timeTextSize: Float
    private val timeTextColorInt: Int
    private val timeUnitTextSize: Float
    private val timeUnitTextColorInt: Int
    private val timeBackgroundRadius: Float
    private val timeBackgroundColorInt: Int
    /**
     * Pixel values derived from 1, 6 and 2 dp in init, truncated to whole pixels.
     */
    private val timeVerticalPadding: Int
    private val timeHorizontalPadding: Int
    private val timeUnitPadding: Int

    init {
        val defaultTimeTextSize = getSp(12)
        val defaultTimeTextColorInt = Color.WHITE
        // Unit labels default to the same size as the digits.
        val defaultTimeUnitTextSize = defaultTimeTextSize
        val defaultTimeUnitTextColorInt = Color.WHITE
        val defaultTimeBackgroundRadius =
            resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius_small).toFloat()
        val defaultTimeBackgroundColorInt = ContextCompat.getColor(
            context,
            R.color.shp_count_down_background
        )
        // A missing time attribute falls through to this null, and setTime then receives 0,
        // showing 00 for every field.
        val defaultTimeString: String? = null

        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.DayCountDownClockTextView, defStyle, 0)
        timeTextSize = styledAttributes.getDimension(
            R.styleable.DayCountDownClockTextView_timeTextSize,
            defaultTimeTextSize
        )
        timeTextColorInt = styledAttributes.getColor(
            R.styleable.DayCountDownClockTextView_timeTextColor,
            defaultTimeTextColorInt
        )
        timeUnitTextSize = styledAttributes.getDimension(
            R.styleable.DayCountDownClockTextView_timeUnitTextSize,
            defaultTimeUnitTextSize
        )
        timeUnitTextColorInt = styledAttributes.getColor(
            R.styleable.DayCountDownClockTextView_timeUnitTextColor,
            defaultTimeUnitTextColorInt
        )
        timeBackgroundRadius = styledAttributes.getDimension(
            R.styleable.DayCountDownClockTextView_timeBackgroundRadius,
            defaultTimeBackgroundRadius
        )
        timeBackgroundColorInt = styledAttributes.getColor(
            R.styleable.DayCountDownClockTextView_timeBackgroundColor,
            defaultTimeBackgroundColorInt
        )
        // Read as a string and parsed with toLong below, so the attribute must hold a whole number
        // of milliseconds.
        val timeString = styledAttributes.getString(
            R.styleable.DayCountDownClockTextView_time
        ) ?: defaultTimeString
        styledAttributes.recycle()

        // For example, at density 2.625 this gives 2.625 px, truncated to 2; the 6 dp below gives
        // 15.75, truncated to 15.
        timeVerticalPadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                context.resources.displayMetrics
            ).toInt()
        timeHorizontalPadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                context.resources.displayMetrics
            ).toInt()
        timeUnitPadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                context.resources.displayMetrics
            ).toInt()

        gravity = Gravity.CENTER_VERTICAL
        includeFontPadding = false
        // The view's top and bottom padding equals the vertical padding passed to each number
        // span.
        setPadding(0, timeVerticalPadding, 0, timeVerticalPadding)

        setTime(timeString?.toLong() ?: 0)
    }

    /**
     * Append the two-digit time string with the given background drawable to builder
     */
    private fun appendStyledTimeString(
        builder: SpannableStringBuilder,
        time: Long,
        timeBackgroundDrawable: Drawable
    ) {
        // Pads to at least two digits, e.g. 5 becomes "05"; days are not capped, so 123 days
        // prints as "123".
        val timeStringNumberText = String.format("%02d", time)

        val start = builder.length
        val end = start + timeStringNumberText.length
        builder.append(timeStringNumberText)
        // The span covers exactly the characters just appended. Exclusive bounds keep text
        // appended later from picking it up.
        builder.setSpan(
            DrawableSpan(
                timeBackgroundDrawable,
                timeHorizontalPadding,
                timeVerticalPadding,
                timeHorizontalPadding,
                timeVerticalPadding,
                timeTextColorInt
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // AbsoluteSizeSpan takes whole pixels, so the float size is truncated.
        builder.setSpan(
            AbsoluteSizeSpan(timeTextSize.toInt()),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Unit labels get no background; they get left padding, and right padding only when not last,
     * so the clock ends flush after the final unit.
     */
    private fun appendStyledTimeUnitString(
        builder: SpannableStringBuilder,
        timeUnit: CountDownTimeUnit,
        isLastUnit: Boolean = false
    ) {
        val timeUnitString = timeUnit.unit

        val start = builder.length
        val end = start + timeUnitString.length
        builder.append(timeUnitString)
        builder.setSpan(
            DrawableSpan(
                null,
                timeUnitPadding,
                0,
                if (isLastUnit) 0 else timeUnitPadding,
                0,
                timeUnitTextColorInt
            ),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(timeUnitTextSize.toInt()),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * RoundRectShape takes an x and y radius for each of four corners, hence eight equal values;
     * the null inset and inner radii make it a solid filled rectangle.
     */
    private fun getBackgroundDrawable(): Drawable {
        val outerRadius =
            floatArrayOf(
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius,
                timeBackgroundRadius
            )

        return ShapeDrawable(
            RoundRectShape(
                outerRadius,
                null,
                null
            )
        ).apply {
            paint.color = timeBackgroundColorInt
        }
    }

    private fun setClockText(day: Long, hour: Long, minute: Long, second: Long) {
        val builder = SpannableStringBuilder()

        appendStyledTimeString(
            builder,
            day,
            timeBackgroundDrawable
        )
        appendStyledTimeUnitString(builder, CountDownTimeUnit.DAY)
        appendStyledTimeString(
            builder,
            hour,
            timeBackgroundDrawable
        )
        appendStyledTimeUnitString(builder, CountDownTimeUnit.HOUR)
        appendStyledTimeString(
            builder,
            minute,
            timeBackgroundDrawable
        )
        appendStyledTimeUnitString(builder, CountDownTimeUnit.MINUTE)
        appendStyledTimeString(
            builder,
            second,
            timeBackgroundDrawable
        )
        // Only the seconds unit is marked last, dropping its trailing padding.
        appendStyledTimeUnitString(builder, CountDownTimeUnit.SECOND, true)

        text = builder
    }

    /**
     * Hours, minutes and seconds are reduced modulo their next unit, while days are not. For
     * example, 90061000 ms gives toDays 1, toHours 25 % 24 = 1, toMinutes 1501 % 60 = 1 and
     * toSeconds 90061 % 60 = 1, shown as 01 01 01 01; leftover milliseconds are dropped.
     */
    fun setTime(timeMillis: Long) {
        val days = TimeUnit.MILLISECONDS.toDays(timeMillis)
        val hours = TimeUnit.MILLISECONDS.toHours(timeMillis) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis) % 60

        setClockText(days, hours, minutes, seconds)
    }
}
