/*
 * Shows a countdown as four rounded boards for hours, minutes, seconds and tenths of a second,
 * with colon dividers between them. Init reads the attributes and configures the two paints, then
 * builds each board and the divider, which measure text with those paints, so that order matters.
 * Every board draws its own text with the shared clock paint rather than the TextView's, which is
 * why setTextColor changes all boards at once. setTime splits a millisecond count into the fields,
 * capping each one and carrying what is above the cap into the next smaller field.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class AucCountDownClock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    companion object {
        private const val HOUR = 0
        private const val MINUTE = 1
        private const val SECOND = 2
        private const val MILLISECOND = 3
    }

    /**
     * Indexed by HOUR, MINUTE, SECOND and MILLISECOND; filled once in init.
     */
    private val clockBoards = arrayOfNulls<AppCompatTextView>(4)
    private val paint: Paint = Paint()
    private val semiColonPaint: Paint = Paint()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AucCountDownClock, defStyleAttr, 0)
            .apply {
                val textSize = getDimension(R.styleable.AucCountDownClock_android_textSize, getSp(12))
                val textColor = getColor(R.styleable.AucCountDownClock_android_textColor, Color.WHITE)
                val semiColonColor = getColor(R.styleable.AucCountDownClock_auc_semiColonColor, Color.WHITE)
                // Zero means no fixed width, which selects the width computed from the digit width
                // further down.
                val boardWidth = getDimension(R.styleable.AucCountDownClock_auc_boardWidth, 0f)
                val boardHeight = getDimension(R.styleable.AucCountDownClock_auc_boardHeight, 0f)
                val boardRadius = getDimension(R.styleable.AucCountDownClock_auc_boardRadius, getDp(4))
                val boardSpacing = getDimension(R.styleable.AucCountDownClock_auc_boardSpacing, 0f)
                val boardColor = getColor(R.styleable.AucCountDownClock_auc_boardColor, Color.BLACK)
                // Parsed with toLong at the end of init; an empty or missing value means zero, and
                // non-numeric text makes toLong throw.
                val boardTime = getString(R.styleable.AucCountDownClock_auc_boardTime)
                recycle()
                paint.apply {
                    isAntiAlias = true
                    color = textColor
                    textAlign = Paint.Align.CENTER
                    setTextSize(textSize)
                    typeface = Typeface.DEFAULT_BOLD
                }
                semiColonPaint.apply {
                    isAntiAlias = true
                    color = semiColonColor
                    textAlign = Paint.Align.CENTER
                    setTextSize(textSize)
                    typeface = Typeface.DEFAULT_BOLD
                }
                for (clockIndex in clockBoards.indices) {
                    clockBoards[clockIndex] = object : AppCompatTextView(context) {
                        // Replaces TextView drawing: the text is centred horizontally by the
                        // paint's CENTER alignment and vertically by the baseline offset from
                        // getFontHeight.
                        override fun onDraw(canvas: Canvas) {
                            canvas.drawText(
                                text,
                                0,
                                text.length,
                                width / 2f,
                                height / 2f + getFontHeight(),
                                this@AucCountDownClock.paint
                            )
                        }
                    }.also {
                        val background = ShapeDrawable(
                            RoundRectShape(
                                floatArrayOf(
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                    boardRadius,
                                ), null, null
                            )
                        )

                        background.apply {
                            // Inside apply this paint is the ShapeDrawable's own, so it sets the
                            // board fill, not the clock text paint.
                            paint.color = boardColor
                            mutate()
                        }

                        it.setBackground(background)
                        // Here paint is the clock's text paint, already sized and bold, so this is
                        // the width of one digit.
                        val numWidth = paint.measureText("0")
                        val role =
                            if (boardWidth > 0) Role.TIME_TENS_DIGITS_FIXED_CALCULATED else Role.TIME_TENS_DIGITS_UNIT_CALCULATED
                        // With a fixed width each board gets boardWidth and the tenths board one
                        // digit less; otherwise boards fit two digits (one for tenths) plus the
                        // corner radius on each side, e.g. a 14 px digit and radius 4 give 36 and
                        // 22.
                        val width = when (role) {
                            Role.TIME_TENS_DIGITS_FIXED_CALCULATED -> when (clockIndex.isMilliSecond()) {
                                true -> boardWidth - numWidth
                                false -> boardWidth
                            }
                            Role.TIME_TENS_DIGITS_UNIT_CALCULATED -> when (clockIndex.isMilliSecond()) {
                                true -> numWidth + boardRadius * 2
                                false -> 2 * numWidth + boardRadius * 2
                            }
                        }
                        // -2 equals WRAP_CONTENT, used when no positive height is set.
                        val height = boardHeight.takeIf { it > 0 } ?: -2f
                        addView(it, width.toInt(), height.toInt())
                    }
                }
                // A colon divider goes between boards, its width taken from getIntrinsicWidth.
                showDividers = SHOW_DIVIDER_MIDDLE
                dividerDrawable = SemiColonDividerDrawable(boardSpacing)
                setTime(boardTime?.takeIf { it.isNotEmpty() }?.toLong() ?: 0)
            }
    }

    private fun setClock(clockType: Int, clockTime: Long) {
        clockBoards[clockType]?.apply {
            // Hours, minutes and seconds are zero-padded to two digits; the tenths board shows one
            // digit.
            text = String.format(if (clockType.isMilliSecond()) "%d" else "%02d", clockTime)
        }
    }

    fun getFontHeight(): Float {
        val fontMetrics = paint.fontMetrics
        // Offset from the vertical centre to the baseline that centres the glyph box: top -20 and
        // bottom 6 give (20 + 6) / 2 - 6 = 7, placing the box from 13 above to 13 below the
        // centre.
        return (abs(fontMetrics.top) + fontMetrics.bottom) / 2 - fontMetrics.bottom
    }

    /**
     * GONE removes the tenths board from the layout rather than only hiding it.
     */
    fun hideMillis() {
        clockBoards[MILLISECOND]?.apply {
            visibility = GONE
        }
    }

    fun setBoardColor(@ColorInt color: Int) {
        // Applies the tint to the rounded background of every board.
        clockBoards.filterNotNull()
            .forEach { DrawableCompat.setTint(it.getBackground(), color) }
    }

    fun setSemiColonColor(@ColorInt color: Int) {
        semiColonPaint.color = color
        invalidate()
    }

    fun setTextColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setTime(milliSecond: Long) {
        milliSecond.let {
            var clockTime = it
            // Total hours, since days times 24 plus the remaining hours equals the whole-hour
            // count.
            val hour = TimeUnit.MILLISECONDS.toDays(clockTime) * 24 + TimeUnit.MILLISECONDS.toHours(clockTime) % 24
            setClock(HOUR, hour.coerceAtMost(99))
            // Any overflow above 99 of a unit is carried into the next smaller unit
            clockTime = hour
            // Hours above 99 become extra minutes: 101 h 50 min shows 99 h, then gives 2 * 60 + 50
            // = 170 minutes.
            clockTime -= 99
            val minute = clockTime.takeIf { it > 0 }?.let { _clockTime ->
                _clockTime * 60
            }?.plus(TimeUnit.MILLISECONDS.toMinutes(milliSecond) % 60) ?: TimeUnit.MILLISECONDS.toMinutes(milliSecond) % 60
            // Capped at 99; 170 shows 99, and its excess of 71 becomes 71 * 60 seconds plus the
            // remaining seconds, so one large overflow can fill every board to its maximum.
            setClock(MINUTE, minute.coerceAtMost(99))
            clockTime = minute
            clockTime -= 99
            val second = clockTime.takeIf { it > 0 }?.let { _clockTime ->
                _clockTime * 60
            }?.plus(TimeUnit.MILLISECONDS.toSeconds(milliSecond) % 60) ?: TimeUnit.MILLISECONDS.toSeconds(milliSecond) % 60
            setClock(SECOND, second.coerceAtMost(99))
            clockTime = second
            clockTime -= 99
            val milli: Long = clockTime.takeIf { it > 0 }?.let { _clockTime ->
                _clockTime * 1000
            }?.plus(TimeUnit.MILLISECONDS.toMillis(milliSecond) % 1000) ?: TimeUnit.MILLISECONDS.toMillis(
                milliSecond
            ) % 1000
            // Without overflow this is the millisecond remainder; dividing by 100 shows tenths,
            // e.g. 450 ms shows 4, and the 999 cap shows at most 9.
            setClock(
                MILLISECOND, milli.coerceAtMost(999) / 100
            )
            invalidate()
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(HOUR, MINUTE, SECOND, MILLISECOND)
    private annotation class ClockType

    private fun @receiver:ClockType Int.isMilliSecond() = this == MILLISECOND

    private enum class Role {
        TIME_TENS_DIGITS_UNIT_CALCULATED, TIME_TENS_DIGITS_FIXED_CALCULATED
    }

    private inner class SemiColonDividerDrawable(boardSpacing: Float) : Drawable() {
        private var _boardSpacing = boardSpacing
        private val semiColonText: String = ":"

        init {
            // Without a configured spacing the divider is the colon's width plus 2 dp on each
            // side.
            if (_boardSpacing <= 0) {
                _boardSpacing = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()
                ) * 2 + semiColonPaint.measureText(
                    semiColonText
                )
            }
        }

        /**
         * Uses the clock paint's metrics for vertical centring, which match the colon's because
         * both paints share size and typeface.
         */
        override fun draw(canvas: Canvas) {
            canvas.drawText(
                semiColonText,
                0,
                semiColonText.length,
                bounds.exactCenterX(),
                bounds.exactCenterY() + getFontHeight(),
                semiColonPaint
            )
        }

        override fun setAlpha(alpha: Int) {
            semiColonPaint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(filter: ColorFilter?) {
            semiColonPaint.colorFilter = filter
            invalidateSelf()
        }

        /**
         * Reports OPAQUE only for full alpha with no transfer mode, TRANSPARENT for zero alpha,
         * and TRANSLUCENT otherwise.
         */
        override fun getOpacity(): Int {
            return if (semiColonPaint.xfermode == null && (semiColonPaint.alpha == 255 || semiColonPaint.alpha == 0)) {
                if (semiColonPaint.alpha == 0) PixelFormat.TRANSPARENT else PixelFormat.OPAQUE
            } else PixelFormat.TRANSLUCENT
        }

        /**
         * In a horizontal layout this width is the gap reserved between neighbouring boards.
         */
        override fun getIntrinsicWidth(): Int = _boardSpacing.toInt()
    }
}
