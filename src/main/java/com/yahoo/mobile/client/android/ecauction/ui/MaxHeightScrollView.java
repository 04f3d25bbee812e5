/*
 * A ScrollView whose height can be capped by the auc_max_height_sv_maxHeight attribute; -1 means
 * no cap.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Make max height configurable for ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * 0 is a valid cap, because only negative values disable it.
     */
    private int mMaxHeight = -1;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AucMaxHeightScrollView);
        try {
            mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.AucMaxHeightScrollView_auc_max_height_sv_maxHeight, -1);
        } finally {
            // Recycled in finally, so this runs even if reading the attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * The parent's height spec is replaced by AT_MOST mMaxHeight, e.g. a cap of 300 px with 500 px
     * of content measures 300 and scrolls, while 120 px of content measures 120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height at mMaxHeight when one is set
        super.onMeasure(widthMeasureSpec, mMaxHeight >= 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec );
    }
}
