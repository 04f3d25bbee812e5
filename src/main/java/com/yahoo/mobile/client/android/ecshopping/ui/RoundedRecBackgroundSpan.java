/*
 * Replaces a run of text with the same characters drawn in the span's own size and colour. The
 * text is centred on a drawable background sized to the text plus the drawable's padding. getSize
 * reports that width to the layout, and draw centres the background vertically within the line
 * height of the surrounding paint.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.DrawableRes;

/**
 * Draw string with rectangle drawable background
 *
 */
public class RoundedRecBackgroundSpan extends ReplacementSpan {

    private Drawable mBackground;
    private Rect mBackgroundPadding = new Rect();
    private float mTextSize;
    private TextPaint mTextPaint;

    public RoundedRecBackgroundSpan(Context context, int textColor, float textSize, @DrawableRes int resourceId) {
        super();
        mBackground = context.getResources().getDrawable(resourceId);
        mBackground.setBounds(0, 0, mBackground.getIntrinsicWidth(), mBackground.getIntrinsicHeight());
        mTextSize = textSize;
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(textColor);
        // Padding comes from the drawable and widens the span on both sides.
        mBackground.getPadding(mBackgroundPadding);
    }

    /**
     * Draw the rectangle background and text
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textPaintWidth = mTextPaint.measureText(text, start, end);
        // The line height comes from the host paint, while the background's height comes from this
        // span's own text size.
        int baseBackgroundHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        float textPaintHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top;
        // Example: a 40 px line and 28 px text with 4 px padding top and bottom give a gap of (40
        // - 36) / 2 = 2, so the background spans top + 2 to top + 38. Text taller than the line
        // makes the gap negative, and the background then extends beyond the line.
        int gap = (baseBackgroundHeight - (int) (textPaintHeight + mBackgroundPadding.top + mBackgroundPadding.bottom)) / 2;

        mBackground.setBounds(
                (int) x,
                top + gap,
                (int) (x + textPaintWidth + mBackgroundPadding.left + mBackgroundPadding.right),
                top + (baseBackgroundHeight - gap));
        mBackground.draw(canvas);

        // The text is centre-aligned, so x is the middle of the padded box. Offsetting the
        // baseline by half of descent plus ascent centres the glyphs vertically on the line.
        canvas.drawText(
                text, start, end,
                x + textPaintWidth / 2 + mBackgroundPadding.left,
                top + baseBackgroundHeight / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2,
                mTextPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics argument is left untouched, so the line keeps the height of the
        // surrounding text.
        return Math.round(mTextPaint.measureText(text, start, end)) + mBackgroundPadding.left + mBackgroundPadding.right;
    }

}
