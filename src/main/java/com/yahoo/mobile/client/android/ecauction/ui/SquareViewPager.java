package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;

public class SquareViewPager extends ECViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the pager up as an item image pager: page indicators in the item colour, with the
     * selected page marked (as the current item screen does).
     */
    public void setUp() {
        setIndicatorColor(ContextCompat.getColor(getContext(), R.color.auc_powder_blue));
        enableSelectionIndicator(true);
    }

    /**
     * Drops the page change listeners, for a pager whose screen is going away.
     */
    public void release() {
        clearOnPageChangeListeners();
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
