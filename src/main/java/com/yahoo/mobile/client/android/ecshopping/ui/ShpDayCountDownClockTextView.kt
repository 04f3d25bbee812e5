/*
 * Renders a remaining duration as a countdown of days, hours, minutes and seconds, with each
 * number drawn on a rounded background and followed by its unit label. Init reads sizes, colors,
 * corner radius and an optional initial time from XML attributes, converts fixed dp paddings to
 * pixels, and calls setTime with that time or zero. setTime splits the milliseconds into fields.
 * setClockText then builds a SpannableStringBuilder from four number and unit pairs and attaches a
 * ShpDrawableSpan and an AbsoluteSizeSpan to each piece. All number spans share one lazily built
 * background drawable.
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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class ShpDayCountDownClockTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    /**
     * Holds the label appended after each number. The display order comes from the append order in
     * setClockText, not the enum order.
     */
    enum class CountDownTimeUnit(val unit: String) {
        DAY("日"),
        HOUR("時"),
        MINUTE("分"),
        SECOND("秒");
    }

    /**
     * Pixel sizes and color ints are read once in init and are vals, so styling is fixed for the
     * life of the view.
     */
    private val timeTextSize: Float
    private val timeTextColorInt: Int

    private val timeUnitTextSize: Float
    private val timeUnitTextColorInt: Int

    private val timeBackgroundRadius: Float
    private val timeBackgroundColorInt: Int

    /**
     * These are pixel paddings converted from 1dp, 6dp and 2dp and truncated. For example, at a
     * density of 2.75, 6dp gives 16.5, which becomes 16.
     */
    private val timeVerticalPadding: Int
    private val timeHorizontalPadding: Int
    private val timeUnitPadding: Int

    /**
     * Built on first access, which happens in setTime at the end of init, after the radius and
     * color are assigned.
     */
    private val timeBackgroundDrawable by lazy {
        getBackgroundDrawable()
    }

    init {
        // These are the defaults used when an attribute is absent: 12sp text, the small corner
        // radius dimension and the count-down background color.
        val defaultTextSize = getSp(12)
        val defaultBackgroundRadius =
            resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius_small).toFloat()
        val countDownBackgroundColor =
            ContextCompat.getColor(context, R.color.shp_count_down_background)

        with(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.DayCountDownClockTextView,
                defStyleAttr,
                0
            )
        ) {
            timeTextSize =
                getDimension(R.styleable.DayCountDownClockTextView_timeTextSize, defaultTextSize)
            timeTextColorInt =
                getColor(R.styleable.DayCountDownClockTextView_timeTextColor, Color.WHITE)
            timeUnitTextSize =
                getDimension(R.styleable.DayCountDownClockTextView_timeUnitTextSize, defaultTextSize)
            timeUnitTextColorInt =
                getColor(R.styleable.DayCountDownClockTextView_timeUnitTextColor, Color.WHITE)
            timeBackgroundRadius =
                getDimension(
                    R.styleable.DayCountDownClockTextView_timeBackgroundRadius,
                    defaultBackgroundRadius
                )
            timeBackgroundColorInt =
                getColor(
                    R.styleable.DayCountDownClockTextView_timeBackgroundColor,
                    countDownBackgroundColor
                )
            // The optional initial time is a string of milliseconds; when absent, setTime gets 0
            // and every field shows 00.
            val time =
                getString(R.styleable.DayCountDownClockTextView_time)
            recycle()

            timeVerticalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1F, context.resources.displayMetrics
            ).toInt()
            timeHorizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6F, context.resources.displayMetrics
            ).toInt()
            timeUnitPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2F, context.resources.displayMetrics
            ).toInt()
            gravity = Gravity.CENTER_VERTICAL
            includeFontPadding = false
            setPadding(0, timeVerticalPadding, 0, timeVerticalPadding)
            setTime(time?.toLong() ?: 0L)
        }
    }

    private fun appendStyledTimeString(
        stringBuilder: SpannableStringBuilder,
        time: Long,
        backgroundDrawable: Drawable
    ) {
        // Pads to at least two digits, so 5 becomes 05. Values of 100 or more, such as 120 days,
        // print all their digits.
        val timeString = "%02d".format(time)
        // The span range covers exactly the appended digits, computed from the length before
        // appending.
        val from = stringBuilder.length
        val end = from + timeString.length
        stringBuilder.append(timeString)
        // Wraps the digits with the shared background, horizontal and vertical paddings, and the
        // number color.
        stringBuilder.setSpan(
            ShpDrawableSpan(
                backgroundDrawable,
                timeHorizontalPadding,
                timeVerticalPadding,
                timeHorizontalPadding,
                timeVerticalPadding,
                timeTextColorInt
            ),
            from, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The size is set in pixels from the attribute dimension truncated to Int.
        stringBuilder.setSpan(
            AbsoluteSizeSpan(timeTextSize.toInt()),
            from, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    private fun appendStyledTimeUnitString(
        stringBuilder: SpannableStringBuilder,
        timeUnit: CountDownTimeUnit,
        isLastChar: Boolean = false
    ) {
        val timeUnitString = timeUnit.unit
        val from = stringBuilder.length
        val end = from + timeUnitString.length
        stringBuilder.append(timeUnitString)
        // Units get no background and no vertical padding. The left padding is always applied, and
        // the right padding is dropped when isLastChar is true.
        stringBuilder.setSpan(
            ShpDrawableSpan(
                null,
                timeUnitPadding,
                0,
                if (isLastChar) 0 else timeUnitPadding,
                0,
                timeUnitTextColorInt
            ),
            from, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            AbsoluteSizeSpan(timeUnitTextSize.toInt()),
            from, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    private fun getBackgroundDrawable(): Drawable {
        // Eight radii, an x and y pair per corner, all equal, so every corner has the same
        // rounding.
        val radius = FloatArray(8) { timeBackgroundRadius }
        val background = ShapeDrawable(RoundRectShape(radius, null, null))
        background.paint.color = timeBackgroundColorInt
        return background
    }

    private fun setClockText(
        day: Long,
        hour: Long,
        minute: Long,
        second: Long
    ) {
        // Rebuilt from scratch on every call, so spans from the previous value never carry over.
        val countDownString = SpannableStringBuilder()

        // day
        appendStyledTimeString(countDownString, day, timeBackgroundDrawable)
        appendStyledTimeUnitString(countDownString, CountDownTimeUnit.DAY)

        // hour
        appendStyledTimeString(countDownString, hour, timeBackgroundDrawable)
        appendStyledTimeUnitString(countDownString, CountDownTimeUnit.HOUR)

        // minute
        appendStyledTimeString(countDownString, minute, timeBackgroundDrawable)
        appendStyledTimeUnitString(countDownString, CountDownTimeUnit.MINUTE)

        // second
        appendStyledTimeString(countDownString, second, timeBackgroundDrawable)
        // Only the seconds unit passes isLastChar as true, so nothing trails after it.
        appendStyledTimeUnitString(countDownString, CountDownTimeUnit.SECOND, true)

        text = countDownString
    }

    /**
     * The day value is the full day count, while hour, minute and second are remainders modulo 24
     * or 60. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01, 01,
     * 01 and 01.
     */
    fun setTime(milliSecond: Long) {
        val day = TimeUnit.MILLISECONDS.toDays(milliSecond)
        val hour = TimeUnit.MILLISECONDS.toHours(milliSecond) % 24
        val minute = TimeUnit.MILLISECONDS.toMinutes(milliSecond) % 60
        val second = TimeUnit.MILLISECONDS.toSeconds(milliSecond) % 60

        setClockText(day, hour, minute, second)
    }
}
