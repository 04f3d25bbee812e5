/*
 * Shows a countdown as a row of rounded text boards for hours, minutes, seconds and, when
 * displayMilliSeconds is set, tenths of a second, with a drawn colon between neighbouring boards.
 * The init block reads the CountDownClock attributes, builds the two shared Paints, creates the
 * boards, installs the colon divider and shows the initial time. Boards and divider draw through
 * the outer paint, semiColonPaint and fontHeight, so the paints must be built before either is
 * created, and the color setters take effect by changing those shared objects. setTime spreads one
 * millisecond value over the boards.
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
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

/**
 * A clock for counting down time
 */
class ShpCountDownClock @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Indices into clockBoards; the MILLISECOND board exists only when displayMilliSeconds is
     * true.
     */
    companion object {
        private const val HOUR = 0
        private const val MINUTE = 1
        private const val SECOND = 2
        private const val MILLISECOND = 3
        private const val SEMI_COLON_TEXT = ":"
    }

    private val clockBoards: List<AppCompatTextView>
    private val paint: Paint
    private val semiColonPaint: Paint
    /**
     * The attribute read in init overrides this, defaulting to true; it fixes the board count once
     * and is read again by setTime.
     */
    private var displayMilliSeconds: Boolean = false

    init {
        val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12f, context.resources.displayMetrics)
        val defaultBoardRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, context.resources.displayMetrics)
        val defaultBoardBackground = ContextCompat.getColor(context, R.color.shp_count_down_background)
        val typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.CountDownClock, defStyleAttr, 0)

        val textSize: Float = typeArray.getDimension(
                R.styleable.CountDownClock_textSize, defaultTextSize)
        val textColor: Int = typeArray.getColor(R.styleable.CountDownClock_textColor, Color.WHITE)
        val semiColonColor = typeArray.getColor(R.styleable.CountDownClock_semiColonColor, Color.WHITE)
        // A var because the board loop overwrites it with each computed width, so later boards
        // reuse the first board's width.
        var boardWidth: Float = typeArray.getDimension(R.styleable.CountDownClock_boardWidth, 0f)
        val boardHeight = typeArray.getDimension(R.styleable.CountDownClock_boardHeight, 0f)
        val boardRadius = typeArray.getDimension(R.styleable.CountDownClock_boardRadius,
                defaultBoardRadius)
        val boardSpacing = typeArray.getDimension(
                R.styleable.CountDownClock_boardSpacing, 0f)
        val boardBackground: Int = typeArray.getColor(R.styleable.CountDownClock_boardColor,
                defaultBoardBackground)
        val boardTime = typeArray.getString(R.styleable.CountDownClock_boardTime)
        displayMilliSeconds = typeArray.getBoolean(
                R.styleable.CountDownClock_displayMilliSeconds, true)

        typeArray.recycle()

        paint = Paint()
        paint.also {
            it.isAntiAlias = true
            it.color = textColor
            it.textAlign = Paint.Align.CENTER
            it.textSize = textSize
            it.typeface = Typeface.DEFAULT_BOLD
        }

        semiColonPaint = Paint()
        semiColonPaint.also {
            it.isAntiAlias = true
            it.color = semiColonColor
            it.textAlign = Paint.Align.CENTER
            it.textSize = textSize
            it.typeface = Typeface.DEFAULT_BOLD
        }

        // Add clock boxes

        val boards = mutableListOf<AppCompatTextView>()
        for (index in 0 until if (displayMilliSeconds) 4 else 3) {
            val clockBoard = object : AppCompatTextView(context) {
                override fun onDraw(canvas: Canvas) {
                    // onDraw is replaced without calling super, so only this centered text is
                    // drawn; the baseline sits fontHeight below the middle so the glyphs look
                    // vertically centered.
                    canvas.drawText(this.text, 0, this.text.length,
                            this.width / 2f, this.height / 2f + fontHeight,
                            this@ShpCountDownClock.paint)
                }
            }
            val rectShape = RoundRectShape(floatArrayOf(boardRadius, boardRadius, boardRadius,
                    boardRadius, boardRadius, boardRadius,
                    boardRadius, boardRadius), null, null)
            val rectDrawable = ShapeDrawable(rectShape)
            rectDrawable.paint.apply {
                color = boardBackground
            }
            clockBoard.background = rectDrawable.mutate()

            val digitWidth = paint.measureText("0")
            // With no boardWidth attribute and a digit width of 7, the first board gets 0*2+14 =
            // 14 and the later boards take the first branch: 14 for minutes and seconds, 14-7 = 7
            // for the one-digit tenths board. With boardWidth 40 they are 40, 40, 40 and 33.
            val durationWidth = if (boardWidth > 0) {
                boardWidth - (if (isMilliSecond(index)) digitWidth else 0f)
            } else {
                boardWidth * 2f + (if (isMilliSecond(index)) digitWidth else digitWidth * 2f)
            }
            // The computed width is carried over to the following boards
            boardWidth = Math.floor(durationWidth.toDouble()).toFloat()
            // -2 is the WRAP_CONTENT layout value, used when no board height is given.
            val durationHeight = if (boardHeight > 0) boardHeight else -2f

            addView(clockBoard, boardWidth.toInt(), durationHeight.toInt())

            boards.add(clockBoard)
        }
        clockBoards = boards
        // Dividers go only between boards, so N boards get N-1 colons.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = SemiColonDividerDrawable(boardSpacing)

        // A missing or empty boardTime gives 0; text that is not a number makes toLong throw.
        val timeValue: Long = boardTime?.let { if (it.isEmpty()) 0 else it.toLong() } ?: 0
        setTime(timeValue)
    }

    val fontHeight: Float
        get() {
            val fm = paint.fontMetrics
            // top is negative, so with top -20 and bottom 5 this gives 12.5 - 5 = 7.5, the drop
            // from the box centre to the baseline that centres the glyph box.
            return (Math.abs(fm.top) + fm.bottom) / 2 - fm.bottom
        }

    private fun isMilliSecond(index: Int) = index == MILLISECOND

    fun setBoardColor(@ColorInt color: Int) {
        clockBoards.forEach {
            // Each board has its own ShapeDrawable, so the tint changes the boards' backgrounds
            // and no other view's.
            DrawableCompat.setTint(it.background, color)
        }
    }

    fun setSemiColonColor(@ColorInt color: Int) {
        semiColonPaint.color = color
        invalidate()
    }

    fun setTextColor(@ColorInt color: Int) {
        paint.color = color
        clockBoards.forEach { it.invalidate() }
        invalidate()
    }

    private fun setClock(clockIndex: Int, clockValue: Long) {
        // Hours, minutes and seconds are zero-padded to two digits; the tenths board shows one
        // digit.
        clockBoards[clockIndex].text = String.format(
                if (isMilliSecond(clockIndex)) "%d" else "%02d",
                clockValue
        )
    }

    fun setTime(milliSecond: Long) {
        val unit = TimeUnit.MILLISECONDS

        // Days times 24 plus the remaining hours is the total hour count, which may exceed 99.
        val hours = unit.toDays(milliSecond) * 24 + unit.toHours(milliSecond) % 24
        setClock(HOUR, Math.min(hours, 99))

        // Whatever does not fit into a two-digit board carries over into the next one
        val hoursOverflow = hours - 99
        // Hours beyond 99 are folded into minutes: for 100 h 30 min the hour board shows 99,
        // overflow 1 adds 60, and the minute board shows 90. When the overflow is zero or
        // negative, nothing is added.
        val minutes = (if (hoursOverflow > 0) hoursOverflow * 60 else 0L) + unit.toMinutes(milliSecond) % 60
        setClock(MINUTE, Math.min(minutes, 99))

        val minutesOverflow = minutes - 99
        // Minute overflow is folded into seconds the same way, and every board is capped at 99.
        val seconds = (if (minutesOverflow > 0) minutesOverflow * 60 else 0L) + unit.toSeconds(milliSecond) % 60
        setClock(SECOND, Math.min(seconds, 99))

        if (displayMilliSeconds) {
            val secondsOverflow = seconds - 99
            val millis = (if (secondsOverflow > 0) secondsOverflow * 1000 else 0L) + unit.toMillis(milliSecond) % 1000
            // Capping at 999 and dividing by 100 leaves the tenths digit, so 1,234 ms shows 2.
            setClock(MILLISECOND, Math.min(millis, 999) / 100)

            invalidate()
        }
    }

    /**
     * Draws the colon between boards and reports the gap width that LinearLayoutCompat reserves
     * for it.
     */
    private inner class SemiColonDividerDrawable(
            private var boardSpacing: Float
    ) : Drawable() {
        init {
            // When no spacing is given, the gap is the colon's text width plus 2dp on each side.
            if (boardSpacing <= 0) {
                val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2f, resources.displayMetrics)
                boardSpacing = spacing * 2 + semiColonPaint.measureText(SEMI_COLON_TEXT)
            }
        }

        override fun draw(canvas: Canvas) {
            // The colon is centered in its bounds and uses the same fontHeight offset, which comes
            // from the text paint, so it lines up with the board digits when both paints share a
            // text size.
            canvas.drawText(SEMI_COLON_TEXT, 0, 1, bounds.exactCenterX(),
                    bounds.exactCenterY() + fontHeight, semiColonPaint)
        }

        override fun setAlpha(alpha: Int) {
            semiColonPaint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            semiColonPaint.colorFilter = colorFilter
            invalidateSelf()
        }

        /**
         * Opacity follows the paint: any xfermode counts as translucent; otherwise alpha 0 or 255
         * maps to transparent or opaque.
         */
        override fun getOpacity(): Int {
            return if (semiColonPaint.xfermode != null) {
                PixelFormat.TRANSLUCENT
            } else {
                val alpha: Int = semiColonPaint.alpha
                when (alpha) {
                    0 ->
                        PixelFormat.TRANSPARENT
                    255 ->
                        PixelFormat.OPAQUE
                    else ->
                        PixelFormat.TRANSLUCENT
                }
            }
        }

        /**
         * LinearLayoutCompat reads this intrinsic width as the divider's width, which sets the
         * spacing between boards.
         */
        override fun getIntrinsicWidth(): Int {
            return boardSpacing.toInt()
        }
    }
}
