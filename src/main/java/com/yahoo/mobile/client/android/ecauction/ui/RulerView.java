/*
 * Paints ruler ticks across the full width of the view in a fixed colour, drawing one filled
 * 3-pixel rectangle per tick. A tick falls every half of the width, at 0, width/2 and width.
 * Even-indexed ticks run the full height and odd-indexed ticks start halfway down.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;

public class RulerView extends View {

    private Paint mPaint;
    private Rect mRect;

    private static final int DEFAULT_RULER_LENGTH = 2;
    private static final int DEFAULT_LINE_WIDTH = 3;
    /**
     * Ticks whose index is divisible by this value are the full-height ones.
     */
    private static final int TALLER_LINE_MOD = 2;
    /**
     * Short ticks start at this fraction of the height, so they cover the lower half.
     */
    private static final float LOWER_LINE_RATIO = 0.5f;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.auc_white));

        mRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // DEFAULT_RULER_LENGTH is the number of intervals across the width. The condition is
        // tested after drawing, so the first rectangle whose left edge lies beyond the width is
        // still drawn, off the view. For a width of 100, lefts run -1, 49, 99 and then 149, where
        // the loop stops.
        int baseLeft = 0;
        int i = 0;
        do {
            // every other line is drawn full height
            mRect.top = (i % TALLER_LINE_MOD == 0) ? 0 : (int) (height * LOWER_LINE_RATIO);
            mRect.bottom = height;
            mRect.left = (int) (width * (i / (float) DEFAULT_RULER_LENGTH)) + baseLeft - 1;    // center the line
            mRect.right = mRect.left + DEFAULT_LINE_WIDTH;
            canvas.drawRect(mRect, mPaint);
            i++;

        } while (mRect.left <= width);
    }
}
