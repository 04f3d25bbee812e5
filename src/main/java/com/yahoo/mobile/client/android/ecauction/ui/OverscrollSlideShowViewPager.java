/*
 * Behaves like the rectangular overscroll pager, except that on the last page a TouchImageView
 * that can still pan right keeps the drag for itself. canOverscroll finds the current page's view
 * through a tag equal to its position.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView;

public class OverscrollSlideShowViewPager extends OverscrollRectangularViewPager {

    public OverscrollSlideShowViewPager(Context context) {
        super(context);
    }

    public OverscrollSlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canOverscroll() {
        ViewPager pager = (ViewPager) getOverscrollView();
        boolean superCanOverscroll = super.canOverscroll();
        if (superCanOverscroll) {
            // A page whose view lacks that tag, or is not a TouchImageView, keeps the superclass
            // answer.
            View view = pager.findViewWithTag(pager.getCurrentItem());
            if (view != null && view instanceof TouchImageView) {
                TouchImageView imageView = (TouchImageView) view;
                superCanOverscroll = !imageView.canScrollHorizontally(1);
            }
        }
        return superCanOverscroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while dispatching touch events are swallowed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Reports the event as unhandled to the parent.
            return false;
        }
    }
}
