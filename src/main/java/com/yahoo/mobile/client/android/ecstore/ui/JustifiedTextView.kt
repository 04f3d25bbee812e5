package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Paragraph TextView. The first line of a paragraph is indented with two blanks.
 */
class JustifiedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Last line of paragraph needn't justify.
     *
     * @param lineText one line
     * @return false if lineText is empty or ends with '\n', else true.
     */
    private fun needJustify(lineText: String): Boolean {
        // An empty line has no characters to spread, so it is drawn as is.
        return if (lineText.isEmpty()) {
            false
        } else lineText[lineText.length - 1] != '\n'
    }

    /**
     * Scratch a line and measure each character length, then draw it apart.
     */
    private fun drawScaledText(canvas: Canvas, lineText: String, lineWidth: Float, y: Float, paint: TextPaint) {
        var lineText = lineText
        var x = 0f
        // indent first line of paragraph
        if (isFirstLineOfParagraph(lineText)) {
            val blanks = "  "
            canvas.drawText(blanks, x, y, paint)
            x += StaticLayout.getDesiredWidth(blanks, paint)
            lineText = lineText.substring(2)
        }
        // Divisor is never zero: a single-character line uses 1. Example: 11 characters leave 10
        // gaps.
        val gaps = if (lineText.isNotEmpty() && lineText.length > 1) lineText.length - 1 else 1
        // Extra width shared between characters. Example: viewWidth 300, lineWidth 270, 10 gaps
        // gives 3 px added after each character. viewWidth stays 0 until the first onSizeChanged.
        val averageDelta = (viewWidth - lineWidth) / gaps
        var i = 0
        val len = lineText.length
        while (i < len) {
            val c = lineText[i].toString()
            val cw = StaticLayout.getDesiredWidth(c, paint)

            canvas.drawText(c, x, y, paint)
            x += cw + averageDelta
            i++
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paint = paint
        paint.textSize = textSize
        paint.color = currentTextColor
        paint.drawableState = drawableState

        val text = text.toString()

        // Baseline of the first line, measured down from the view's top edge.
        var y = pdY()
        val layout = layout ?: return

        for (i in 0 until layout.lineCount) {
            val start = layout.getLineStart(i)
            val end = layout.getLineEnd(i)
            val lineText = text.substring(start, end)
            // Natural width of this line's range without any added spacing. The justification gap
            // is derived from it.
            val lineWidth = StaticLayout.getDesiredWidth(text, start, end, paint)
            // Lines ending in '\n' close a paragraph and are drawn with normal spacing.
            if (needJustify(lineText)) {
                drawScaledText(canvas, lineText, lineWidth, y, paint)
            } else {
                canvas.drawText(lineText, 0f, y, paint)
            }
            // Each following baseline moves down by one lineHeight.
            y += lineHeight
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Justified lines are stretched to this width, so it must follow every size change.
        viewWidth = w
    }

    private fun pdY(): Float {
        val fm = paint.fontMetrics
        return (-fm.top + fm.leading)
    }

    private fun isFirstLineOfParagraph(line: String?): Boolean {
        // Needs characters after the two blanks, because drawScaledText removes the first two after
        // drawing the indent.
        return line != null && line.length > 3 && line[0] == ' ' && line[1] == ' '
    }

    private var viewWidth: Int = 0

}
