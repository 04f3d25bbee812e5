/*
 * Sizes a FrameLayout to the largest area that fits its measure specs at the aspect ratio of the
 * content it has been told about, starting at 16:9. onSizeChange takes reported content sizes
 * along with a priority: reports below the highest priority accepted so far are ignored, and a
 * relayout is requested only when the ratio really changes. resetView restores the 16:9 default
 * and clears the priority, so any report is accepted again.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

public class ChildContentListenerView extends FrameLayout implements ContentSizeListener {
    private static final int DEFAULT_WIDTH = 16;
    private static final int DEFAULT_HEIGHT = 9;

    private int mContentWidth = DEFAULT_WIDTH;
    private int mContentHeight = DEFAULT_HEIGHT;
    /**
     * Highest priority accepted so far; starts at 0.
     */
    private int mMinPriority;

    public ChildContentListenerView(Context context) {
        this(context, null);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width and height serve only as a ratio for fitting inside the incoming
        // specs; elements 0 and 1 of the result are used as width and height.
        int[] dimensions = ScalableViewUtils.getMaxContentDimen(widthMeasureSpec, heightMeasureSpec,
                mContentWidth, mContentHeight);
        // Forcing EXACTLY makes the children get measured against the computed size, not the
        // parent's original constraints.
        int measureW = MeasureSpec.makeMeasureSpec(dimensions[0], MeasureSpec.EXACTLY);
        int measureH = MeasureSpec.makeMeasureSpec(dimensions[1], MeasureSpec.EXACTLY);
        super.onMeasure(measureW, measureH);
    }

    @VisibleForTesting
    public int getContentWidth() {
        return mContentWidth;
    }

    @VisibleForTesting
    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public void onSizeChange(int width, int height, int minPriority) {
        // Equal or higher priority is accepted. A zero width or height is rejected, which also
        // keeps the ratio on the next lines free of division by zero.
        if (minPriority < mMinPriority || height == 0 || width == 0) {
            return;
        }

        // The priority is raised even when the ratio turns out to be unchanged and the size is not
        // stored.
        mMinPriority = minPriority;
        float currentRatio = (float) mContentWidth / (float) mContentHeight;
        float newRatio = (float) width / (float) height;

        // Ratios within 0.01 count as equal. With the default 16x9 (1.778), a 1920x1080 report
        // (1.778) changes nothing, while 640x480 (1.333) is stored and triggers a relayout.
        if (Math.abs(currentRatio - newRatio) > 0.01f) {
            mContentHeight = height;
            mContentWidth = width;
            requestLayout();
        }
    }

    /**
     * Reset the variables to make this widget behave as initialized
     */
    public void resetView() {
        mContentWidth = DEFAULT_WIDTH;
        mContentHeight = DEFAULT_HEIGHT;
        // Zero lets any report with priority 0 or higher be accepted again.
        mMinPriority = 0;
        requestLayout();
    }

}
