/*
 * Overscroll pager whose content is an OverscrollableSquareViewPager. createOverscrollView runs
 * from the base constructor and builds the pager through createPager; both overrides are final.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverscrollSquareViewPager extends OverscrollRectangularViewPager {
    @Override
    protected final View createOverscrollView() {
        return createPager();
    }

    public OverscrollSquareViewPager(Context context) {
        super(context);
    }

    public OverscrollSquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ECViewPager createPager() {
        // Runs during the superclass constructor, so it uses only the context.
        return new OverscrollableSquareViewPager(getContext());
    }
}
