/*
 * Shows a duration as digit boards for hours, minutes, seconds and, optionally, a single
 * tenths-of-a-second digit. Each board is a text view that draws with one shared digit Paint over
 * a rounded background, and one colon divider drawable fills every gap between boards. The init
 * block reads XML attributes, builds both paints, adds three or four boards and the divider, then
 * calls setTime with the parsed boardTime. setTime caps each field at 99 (or 9 for tenths) and
 * pushes any excess into the next field. The color setters later change the paints or tint the
 * board backgrounds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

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
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.yahoo.mobile.client.android.ecshopping.core.R

import java.util.concurrent.TimeUnit

import kotlin.math.floor
import kotlin.math.min

/**
 * Timing Clock Custom View.
 *
 *
 *
 * 1. 將該自定義View結合在xml layout中:
<pre>
&lt;com.yahoo.mobile.client.android.ecshopping.ui.CountDownClock
    android:id="@+id/shp_options_countdown_clock"
    android:layout_width="wrap_content"
    android:layout_height="wrap_content" /&gt;
</pre>

 *
 *
 * 2.參數設定
<pre>

&lt;com.yahoo.mobile.client.android.ecshopping.ui.CountDownClock
   custom:textSize="fontSize_normal"           -> 數字字型大小
   custom:textColor="textColor_primary"        -> 字型顏色
   custom:semiColonColor="textColor_primary"   -> 分號顏色
   custom:boardWidth="dp"                      -> 每個數字背景框寬度
   custom:boardHeight="dp"                     -> 每個數字背景框高度
   custom:boardRadius="dp"                     -> 每個數字背景框的圓角大小
   custom:boardColor="boxColor"                -> 每個數字背景框的背景顏色
   custom:displayMilliSeconds="true/false"         -> 是否顯示毫秒區段 (預設:true)
   custom:boardTime="84142000"/&gt;             -> 顯示時間(毫秒為單位)
</pre>

 *
 * 3.顏色參數設定:
<pre>
 setTextColor(@ColorInt color: Int)
 setSemiColonColor(@ColorInt color: Int)
 setBoardColor(@ColorInt color: Int)
</pre>

 *
 * 4. 設定時間:
<pre>
 setTime(Long)
</pre>

 *
 */

class CountDownClock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * HOUR to MILLISECOND are indices into clockBoards, matching the order in which init adds the
     * boards.
     */
    companion object {
        private const val SEMI_COLON_TEXT = ":"
        private const val HOUR = 0
        private const val MINUTE = 1
        private const val SECOND = 2
        private const val MILLISECOND = 3
    }

    /**
     * Every board's onDraw draws with this paint, and it also supplies the font metrics for
     * getFontHeight and the digit width used to size boards.
     */
    private val paint: Paint
    private val semiColonPaint: Paint
    /**
     * Holds four boards when displayMilliSeconds is true and three otherwise, so the MILLISECOND
     * index exists only in the first case.
     */
    private val clockBoards: MutableList<AppCompatTextView>
    /**
     * Declared above the init block, so this false initializer runs first and the attribute value
     * assigned in init is kept.
     */
    private var displayMilliSeconds: Boolean = false

    /**
     * @param millis Long
     */
    fun setTime(millis: Long) {
        // Total hours, not hours within the day: for example, 2 days and 5 hours gives 5 + 48 =
        // 53.
        var hours = TimeUnit.MILLISECONDS.toHours(millis) % 24 + TimeUnit.MILLISECONDS.toDays(millis) * 24
        setClock(HOUR, min(hours, 99))

        // Excess hours flow into the minutes board. For example, 100h 30m shows 99 hours, leaves
        // an excess of 1, and gives minutes = 60 + 30 = 90.
        hours -= 99
        val minutes = (if (hours.compareTo(0) > 0) hours * 60 else 0) + TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        setClock(MINUTE, min(minutes, 99))

        // The same cascade applies one level down. For 105h 30m, minutes = 6*60 + 30 = 390 and the
        // board shows 99; the excess 291 becomes 291*60 seconds plus the seconds part, which also
        // caps at 99.
        var seconds = minutes - 99
        seconds = (if (seconds.compareTo(0) > 0) seconds * 60 else 0) + TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        setClock(SECOND, min(seconds, 99))

        if (displayMilliSeconds) {
            // Excess seconds become milliseconds, capped at 999, and are then integer-divided by
            // 100 into one digit. For example, a remainder of 234 ms shows 2.
            seconds -= 99
            val milliSeconds = (if (seconds.compareTo(0) > 0) seconds * 1000 else 0) + (TimeUnit.MILLISECONDS.toMillis(millis) % 1000)
            setClock(MILLISECOND, min(milliSeconds, 999) / 100)
            invalidate()
        }
    }

    /**
     * @param color Color Int
     */
    fun setBoardColor(@ColorInt color: Int) {
        // Tints the ShapeDrawable that init gives each board, on top of the boardColor it was
        // created with.
        for (clockBoard in clockBoards) {
            DrawableCompat.setTint(clockBoard.background, color)
        }
    }

    /**
     * @param color Color Int
     */
    fun setSemiColonColor(@ColorInt color: Int) {
        semiColonPaint.color = color
        invalidate()
    }

    /**
     * @param color Color Int
     */
    fun setTextColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * Hours, minutes and seconds are zero-padded to two digits (7 becomes "07"), while the tenths
     * board shows a single digit.
     */
    private fun setClock(index: Int, value: Long) {
        with(clockBoards[index]) {
            text = String.format(if (isMilliSecond(index)) "%d" else "%02d", value)
        }
    }

    /**
     * Returns (|top| - bottom) / 2, the offset from the vertical center to a baseline that centers
     * the glyphs. For example, top -20 and bottom 5 give 7.5. The divider reuses it, which fits
     * because semiColonPaint has the same size and typeface.
     */
    fun getFontHeight(): Float {
        val metrics = paint.fontMetrics
        val h2 = (Math.abs(metrics.top) + metrics.bottom) / 2F
        return h2 - metrics.bottom
    }

    private fun isMilliSecond(index: Int): Boolean = index == MILLISECOND

    init {
        // Define Default
        val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, context.resources.displayMetrics)
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, context.resources.displayMetrics)
        val defaultBoardColor = ContextCompat.getColor(context, R.color.shp_count_down_background)

        // Obtain attributes from xml(CountDownClock)
        context.obtainStyledAttributes(attrs, R.styleable.CountDownClock, defStyleAttr, 0).apply {
            val textSize = getDimension(R.styleable.CountDownClock_textSize, defaultTextSize)
            val textColor = getColor(R.styleable.CountDownClock_textColor, Color.WHITE)
            val semiColonColor = getColor(R.styleable.CountDownClock_semiColonColor, Color.WHITE)
            // A width or height of 0 means the board size is derived from the text.
            val boardWidth = getDimension(R.styleable.CountDownClock_boardWidth, 0F)
            val boardHeight = getDimension(R.styleable.CountDownClock_boardHeight, 0F)
            val boardRadius = getDimension(R.styleable.CountDownClock_boardRadius, defaultRadius)
            val boardSpacing = getDimension(R.styleable.CountDownClock_boardSpacing, 0F)
            val boardColor = getColor(R.styleable.CountDownClock_boardColor, defaultBoardColor)
            // Parsed with toLong at the end of init, so the value must be digits; null or empty
            // shows zero.
            val boardTime = getString(R.styleable.CountDownClock_boardTime)
            displayMilliSeconds = getBoolean(R.styleable.CountDownClock_displayMilliSeconds, true)
            recycle()

            // Init Paint
            paint = Paint().apply {
                isAntiAlias = true
                color = textColor
                textAlign = Paint.Align.CENTER
                this.textSize = textSize
                typeface = Typeface.DEFAULT_BOLD
            }

            // Init Paint for SemiColon
            semiColonPaint = Paint().apply {
                isAntiAlias = true
                color = semiColonColor
                textAlign = Paint.Align.CENTER
                this.textSize = textSize
                typeface = Typeface.DEFAULT_BOLD
            }

            // Init Clock boards.
            clockBoards = mutableListOf()
            // The tenths board is added only when milliseconds are displayed.
            val boardCount = if (displayMilliSeconds) 4 else 3
            (0 until boardCount).forEach {
                clockBoards.add(object : AppCompatTextView(context) {
                    override fun onDraw(canvas: Canvas) {
                        // Draws the text centered horizontally with the clock's paint, not the
                        // view's own, so the clock's size and color apply. The background still
                        // shows because View draws it before onDraw.
                        canvas.drawText(text, 0, text.length, width / 2F, height / 2F + getFontHeight(), this@CountDownClock.paint)
                    }
                }.apply {
                    // Background, (Width, Height), Color(unique use)
                    background = ShapeDrawable(RoundRectShape(
                        floatArrayOf(boardRadius, boardRadius, boardRadius, boardRadius, boardRadius, boardRadius, boardRadius, boardRadius),
                        null,
                        null)).apply {
                        // This paint belongs to the ShapeDrawable and fills the rounded
                        // background.
                        paint.color = boardColor
                        mutate() // init with clockBoards
                    }

                    val textDefaultWidth = this@CountDownClock.paint.measureText("0")
                    // An explicit width is used as given, minus one digit width for the one-digit
                    // tenths board. Otherwise the width fits two digits, or one: if "0" measures
                    // 14.6px, the result is 29 or 14 after floor.
                    val mWidth = floor((if (boardWidth > 0F)
                        boardWidth + (if (isMilliSecond(it)) -textDefaultWidth else 0F) // subtract one word(0~9)
                    else
                        boardWidth * 2F + textDefaultWidth * (if (isMilliSecond(it)) 1F else 2F)).toDouble()).toFloat()
                    // WRAP_CONTENT is passed through a float round trip so it reaches addView
                    // unchanged as a layout flag.
                    val mHeight = if (boardHeight > 0) boardHeight else LinearLayout.LayoutParams.WRAP_CONTENT.toFloat()
                    addView(this, mWidth.toInt(), mHeight.toInt())
                })
            }
            // Init Divider
            showDividers = SHOW_DIVIDER_MIDDLE
            // One drawable instance fills every gap between boards, and its intrinsic width sets
            // the gap size.
            dividerDrawable = SemiColonDividerDrawable(boardSpacing)
            // Init Time
            setTime(if (boardTime.isNullOrEmpty()) 0 else boardTime!!.toLong())
        }
    }

    /**
     * SemiColonDividerDrawable
     */
    private inner class SemiColonDividerDrawable(private var boardSpacing: Float) : Drawable() {

        /**
         * Without a configured spacing, the gap is the colon's width plus 2dp on each side.
         */
        init {
            // with separator
            if (boardSpacing <= 0F) {
                boardSpacing = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics,
                ).let { marginPx ->
                    semiColonPaint.measureText(SEMI_COLON_TEXT) + (marginPx * 2)
                }
            }
        }

        override fun draw(canvas: Canvas) {
            // Centers the colon in the bounds that the layout assigns to each gap.
            canvas.drawText(SEMI_COLON_TEXT, 0, 1, bounds.exactCenterX(), bounds.exactCenterY() + getFontHeight(), semiColonPaint)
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
         * Opacity follows the paint alpha, 0xFF being opaque and 0 transparent; a paint with any
         * xfermode is reported as translucent.
         */
        override fun getOpacity(): Int = if (semiColonPaint.xfermode == null) {
            when (semiColonPaint.alpha) {
                0xFF -> PixelFormat.OPAQUE
                0 -> PixelFormat.TRANSPARENT
                else -> PixelFormat.TRANSLUCENT
            }
        } else {
            PixelFormat.TRANSLUCENT
        }

        /**
         * LinearLayoutCompat reads this width when it reserves space for each divider.
         */
        override fun getIntrinsicWidth(): Int = boardSpacing.toInt()
    }

}
