/*
 * Image view whose height is set equal to the width it measures.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Produce a square image view adaptive to the parent's width
 */
public class SquareImageView extends URLImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, and the width follows getDefaultSize. For example, an
        // AT_MOST 360 px spec gives 360 x 360, while UNSPECIFIED falls back to the suggested
        // minimum width.
        int dimension = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(dimension, dimension);
    }
}
