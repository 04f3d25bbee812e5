/*
 * Clips a ProgressBar to a rounded rectangle. onSizeChanged rebuilds a path that matches the
 * view's size, and onDraw clips the canvas to that path before the normal progress drawing.
 */
package com.yahoo.mobile.client.android.libs.auction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.ecauction.core.R;

public class RoundedProgressBar extends ProgressBar {

    private static final int DEFAULT_ROUNDED_RADIUS = 10;

    private float mRoundedRadius;
    private Path mPath;
    private RectF mRect;

    public RoundedProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedProgressBar, defStyleAttr, 0);
        // Radius in pixels, 10 when the attribute is absent; it is used for both corner axes.
        mRoundedRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundedProgressBar_aucRoundProgressConner, DEFAULT_ROUNDED_RADIUS);
        typedArray.recycle();

        mPath = new Path();
        mRect = new RectF();

        // Makes sure onDraw is called, and draws through a software layer, where clipPath is
        // supported at every API level.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset before adding so that only the rectangle for the current size remains.
        mPath.reset();
        mRect.set(0, 0, w, h);
        mPath.addRoundRect(mRect, mRoundedRadius, mRoundedRadius, Path.Direction.CCW);
        mPath.close();
    }
}
