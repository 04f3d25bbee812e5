/*
 * The same over-scroll container as its parent, except that it wraps an
 * OverScrollableSquareViewPager in place of the plain ECViewPager.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SquareViewPagerOverScrollView extends RectangularViewPagerOverScrollView {

    public SquareViewPagerOverScrollView(Context context) {
        super(context);
    }

    public SquareViewPagerOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ECViewPager createOverScrollView() {
        return new OverScrollableSquareViewPager(getContext());
    }

}
