/*
 * View pager sized as a square whose side is the width taken from the incoming spec.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view pager measured as a square based on its width
 */
public class SquareViewPager extends ECViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewPager's own measurement runs first, and the measured height is then overwritten with
        // the width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dimension = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(dimension, dimension);
    }

}
