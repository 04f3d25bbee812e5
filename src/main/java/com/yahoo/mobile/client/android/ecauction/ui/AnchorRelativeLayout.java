/*
 * RelativeLayout that, after its normal layout pass, slides an indicator view sideways so that its
 * centre lines up with an anchor view's centre. Both views come from setAnchorIndicatorView. Until
 * both are non-null, onLayout does only the normal layout. Positions are read in screen
 * coordinates and then made relative to this layout, so the anchor may sit anywhere on screen, not
 * just inside this layout.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AnchorRelativeLayout extends RelativeLayout {

    private View anchorView;
    private View indicatorView;

    public AnchorRelativeLayout(Context context) {
        super(context);
    }

    public AnchorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setAnchorIndicatorView(View anchorView, View indicatorView) {
        this.anchorView = anchorView;
        this.indicatorView = indicatorView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (anchorView == null || indicatorView == null) {
            return;
        }
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // Example: anchor at screen x 300 with width 100 and indicator width 20 gives 300 + 50 −
        // 10 = 340. With the layout at screen x 40, the step below turns this into 300.
        int x = anchorLocation[0] + anchorView.getMeasuredWidth() / 2 - indicatorView.getWidth() / 2;
        int[] layoutLocation = new int[2];
        getLocationOnScreen(layoutLocation);
        x -= layoutLocation[0];
        // Keeps the top and bottom from the normal layout, so only the horizontal position
        // changes. The right edge uses the measured width.
        indicatorView.layout(x, indicatorView.getTop(), x + indicatorView.getMeasuredWidth(),
                indicatorView.getBottom());
    }
}
