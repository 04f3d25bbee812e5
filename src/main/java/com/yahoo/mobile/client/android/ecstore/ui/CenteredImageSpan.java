/*
 * Draws a drawable supplied by the subclass, vertically centred against the surrounding text. A
 * weak reference caches the drawable so that getSize and draw use one instance while it is
 * reachable. The drawable is fetched again after garbage collection. getSize copies the text's
 * font metrics unchanged, so the text, not the image, sets the line height.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 *  A special span that draws an ImageSpan centered with a text
 */
public abstract class CenteredImageSpan extends DynamicDrawableSpan {
    private WeakReference<Drawable> mDrawableRef;

    /**
     * Called by both getSize and draw; a cleared or absent reference triggers a fresh getDrawable
     * call.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();

        // Center the drawable
        int yPos = y + (paint.getFontMetricsInt().top + paint.getFontMetricsInt().bottom -
                                  paint.getFontMetricsInt().descent -
                                  drawable.getIntrinsicHeight()) / 2;

        // Example: baseline 100, top -40, bottom 10, descent 8 and intrinsic height 20 give yPos =
        // 100 + (-58)/2 = 71.
        canvas.translate(x, yPos);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // fm is null when only the width is needed.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // Width is the bounds' right edge, so bounds must be set before measuring, or the span is
        // zero wide.
        return rect.right;
    }
}
