package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout class that anchors an indicator view under an anchor view.
 */
public class AnchorRelativeLayout extends RelativeLayout {
    private View mAnchorView;
    private View mIndicatorView;

    private int[] mAnchorLoc = new int[2];
    private int[] mMyLoc = new int[2];

    public AnchorRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mAnchorView == null || mIndicatorView == null) {
            return;
        }
        // Screen coordinates are used so the anchor may sit in any nested child, not just a direct
        // child.
        mAnchorView.getLocationOnScreen(mAnchorLoc);

        // Centers the indicator under the anchor horizontally. Example: anchor at screen x 100,
        // width 60, indicator width 20 gives 120 before converting to this layout's coordinates.
        int indicatorLeft = mAnchorLoc[0] + mAnchorView.getMeasuredWidth() / 2 - mIndicatorView.getWidth() / 2;
        getLocationOnScreen(mMyLoc);
        indicatorLeft -= mMyLoc[0];
        // Only the horizontal position changes; the indicator keeps the top and bottom from the
        // normal layout pass.
        mIndicatorView.layout(
                indicatorLeft,
                mIndicatorView.getTop(),
                indicatorLeft + mIndicatorView.getMeasuredWidth(),
                mIndicatorView.getBottom());
    }

    /**
     * Set anchor and indicator view.
     *
     * @param anchorView    The anchor view in the layout.
     * @param indicatorView The indicator view will be anchored under anchor view
     */
    public void setAnchorIndicatorView(View anchorView, View indicatorView) {
        mAnchorView = anchorView;
        mIndicatorView = indicatorView;
    }


    public AnchorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
