/*
 * A ViewPager that keeps one page on each side off screen, sizes itself to its tallest visible
 * child, and after drawing its pages can paint a bottom mask and a row of dot indicators over
 * them. The mask and indicators are drawn in dispatchDraw only after
 * enableSelectionIndicator(true), with the mask painted first so it lies beneath the dots. Colors,
 * offsets and the highlighted position are fields read at each draw, so setters that call
 * invalidate show at once and the others at the next redraw. Touch handling keeps horizontal drags
 * in the pager and lets the parent take mostly vertical ones.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * ViewPager wrapper used to draw indicators
 */
public class ECViewPager extends ViewPager {

    private static final int OFF_SCREEN_PAGE_LIMIT = 1;
    
    /**
     * Off by default, so neither the mask nor the indicators are drawn until
     * enableSelectionIndicator(true) is called.
     */
    private boolean mIsSelectionIndicatorEnabled = false;
    private boolean mIsIndicatorMaskEnabled = true;
    /**
     * Lifts both the mask and the indicator row this many pixels above the bottom edge.
     */
    protected int mMaskBottomOffset = 0;
    
    // Used to draw selection indicator
    protected Drawable mIndicator;
    protected int mIndicatorSelectColor = 0;
    protected int mIndicatorUnSelectColor;
    protected int mIndicatorYOffset = 0;
    protected int mSpacesBetweenIndicator;
    private PorterDuff.Mode mColorFilterMode;
    /**
     * A negative value means the current item is highlighted; zero or more overrides it.
     */
    private int mIndicatorForceHighlightPosition = -1;
    /**
     * Lower bound on the number of dots; drawIndicators uses the larger of this value and the
     * adapter count.
     */
    private int mIndicatorCount = 0;
    
    private Drawable mMask;
    private int mMaskHeight;
    
    private float mLastX;
    private float mLastY;
    
    public ECViewPager(Context context) {
        super(context);
        init();
    }

    public ECViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
    	setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
    	
    	final Resources res = getContext().getResources();
    	
    	mMask = ContextCompat.getDrawable(getContext(), R.drawable.auc_pager_indicator_mask);
        mIndicator = ContextCompat.getDrawable(getContext(), R.drawable.auc_pager_indicator);
        
    	mMaskHeight = res.getDimensionPixelOffset(R.dimen.auc_image_pager_mask_height);
    	mSpacesBetweenIndicator = res.getDimensionPixelOffset(R.dimen.auc_image_pager_indicator_spaces);
    	
    	mIndicatorUnSelectColor = ContextCompat.getColor(getContext(), R.color.auc_pager_indicator_unselect_color);
    	mIndicatorSelectColor = ContextCompat.getColor(getContext(), R.color.auc_powder_blue);
    	
    	mIndicatorYOffset = res.getDimensionPixelOffset(R.dimen.auc_common_margin);
    	// SRC is the default mode used to tint each dot; setColorFilterMode replaces it.
    	mColorFilterMode = PorterDuff.Mode.SRC;
    }
    
    private void drawableMask(Canvas canvas) {
    	final int bottom = getHeight() - mMaskBottomOffset;
    	// The left edge follows getScrollX because dispatchDraw draws in the pages' scrolled
    	// coordinates; adding it keeps the mask over the visible area while swiping.
    	final int left = getScrollX();
    	final int right = left + getWidth();
    	final int top = bottom - mMaskHeight;
    	mMask.setBounds(left, top, right, bottom);
    	mMask.draw(canvas);
    }
    
    private int getIndicatorHighlightPosition() {
        return mIndicatorForceHighlightPosition < 0 ? getCurrentItem() : mIndicatorForceHighlightPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the mask and dots appear on top of the pages.
        super.dispatchDraw(canvas);
        if (mIsSelectionIndicatorEnabled) {
        	// Draw mask
            if (mIsIndicatorMaskEnabled) {
            	drawableMask(canvas);
            }
            // Draw selection indicator
            drawIndicators(canvas);
        }
    }

    protected void drawIndicators(Canvas canvas) {
        int total = 0;
        int index = 0;
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            total = adapter.getCount();
            index = getIndicatorHighlightPosition();
        }
        // With no adapter, total comes only from getIndicatorCount and dot 0 is highlighted.
        total = Math.max(total, getIndicatorCount());

        if (total > 1) { // Draw the indicator only when there are two or more pages
        	
        	// Each dot is a square of side w, taken from the drawable's intrinsic width.
        	final int w = mIndicator.getIntrinsicWidth();

            // Totally there are (total - 1) spaces between dots.
            final int startX = (getWidth() - (mSpacesBetweenIndicator * (total - 1) + (w * total))) / 2;
            // Centering example: width 400, w 10, spacing 6 and 5 dots give a row of 6 times 4
            // plus 10 times 5, which is 74 pixels, so startX is 163. scrollX is added for the same
            // reason as in drawableMask.
            final int scrollX = getScrollX();
            int left = startX + scrollX;
            // top holds the lower edge of the dots and bottom is w above it, so setBounds receives
            // them in swapped order.
            int top = getHeight() - mMaskBottomOffset - mIndicatorYOffset;
            int bottom = top - w;

            for (int i = 0; i < total; ++i) {

                int right = left + w;

                mIndicator.setBounds(left, bottom, right, top);
                // One drawable is reused for every dot, so its filter is set again on each pass of
                // the loop.
                if (i == index) {
                    mIndicator.setColorFilter(mIndicatorSelectColor, mColorFilterMode);
                } else {
                	mIndicator.setColorFilter(mIndicatorUnSelectColor, mColorFilterMode);
                }
                mIndicator.draw(canvas);
                
                left += (w + mSpacesBetweenIndicator);
            }
        }
    }
    
    public void enableIndicatorMask(boolean enable) {
        mIsIndicatorMaskEnabled = enable;
        invalidate();
    }

    public void enableSelectionIndicator(boolean enable) {
        mIsSelectionIndicatorEnabled = enable;
        invalidate();
    }
    
    public int getIndicatorCount() {
        return mIndicatorCount;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure tallest child view's height
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = 0;

        View tallestView = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                // Each visible child is measured again with the pager's own specs so the tallest
                // one can be found; GONE children are ignored.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                if (tallestView == null || child.getMeasuredHeight() > tallestView.getMeasuredHeight()) {
                    tallestView = child;
                }
            }
        }

        // If no child is visible, the measurement from super stays in place.
        if (tallestView != null) {
        	childHeightSize = measureHeight(heightMeasureSpec, tallestView);
        	setMeasuredDimension(childWidthSize, childHeightSize);
        }
    }
    
    private int measureHeight(int measureSpec, View topView) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the given height. AT_MOST caps the tallest child, so a 500 pixel child
        // with a 400 limit gives 400. UNSPECIFIED takes the child's height.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (topView != null) {
                result = topView.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final float offsetX = Math.abs(x - mLastX);
                final float offsetY = Math.abs(y - mLastY);
                mLastX = x;
                mLastY = y;
                // Compares against the previous event only: when a move is more vertical than
                // horizontal, the parent may intercept it and the pager does not consume the
                // event.
                if (offsetX < offsetY) {
                	requestDisallowInterceptTouchEvent(false);
                	return false;
                }
        }
        // Down events and mostly horizontal moves stop the parent from intercepting before the
        // normal paging handling runs.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
    
    public void setColorFilterMode(PorterDuff.Mode mode) {
    	mColorFilterMode = mode;
        invalidate();
    }

    public void setIndicatorColor(int color) {
    	mIndicatorSelectColor = color;
        invalidate();
    }
    
    /**
     * Neither this setter nor setIndicatorForceHighlightPosition invalidates, so the change
     * appears at the next draw.
     */
    public void setIndicatorCount(int count) {
        mIndicatorCount = count;
    }
    
    public void setIndicatorForceHighlightPosition(int position) {
        mIndicatorForceHighlightPosition = position;
    }

    public void setIndicatorUnSelectColor(int color) {
    	mIndicatorUnSelectColor = color;
        invalidate();
    }
    
    public void setMaskBottomOffset(int offset) {
        mMaskBottomOffset = offset;
        invalidate();
    }
}
