package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SquareViewPager extends ECViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onMeasure still runs so the pager measures its children, and then the pager itself is
     * forced square to the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // store first measurement from super then re-measure it again
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, width);
    }
}
