/*
 * Draws the pager's page indicators as a centred row of square cells near the bottom edge. VIDEO,
 * YOUTUBE and AR items get a filled right-pointing triangle, and every other item gets the shared
 * indicator drawable. The current page is tinted with indicatorSelectColor and the rest with
 * indicatorUnSelectColor. init allocates the paint, point array and path that the triangle code
 * reuses, so it must run before any indicators are drawn. After each touch event, the view lets
 * its parent intercept touches again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils;

/**
 * A square view pager whose indicators show a triangle for video, YouTube and AR items
 */
public class OverscrollableViewPager extends SquareViewPager {

    private Point[] mTrianglePoints;

    private Path mTrianglePath;
    private Paint mPaint;

    public OverscrollableViewPager(Context context) {
        this(context, null);
    }

    public OverscrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the triangle inside a size-by-size cell from three points: the top-left corner, the
     * bottom-left corner, and a tip at mid-height 1 dp short of the right edge. Example: left 100,
     * top 50, size 24 and 1 dp = 2 px give (100,50), (100,74) and (122,62). The path is left open,
     * and drawing it with the default fill paint closes it.
     */
    private void calculateRightArrowTriangle(int left, int top, int size) {
        mTrianglePoints[0].set(left, top);
        mTrianglePoints[1].set(mTrianglePoints[0].x, mTrianglePoints[0].y + size);
        mTrianglePoints[2].set(mTrianglePoints[0].x + size - ViewUtils.dpToPx(getContext(), 1.0F),
                mTrianglePoints[0].y + size / 2);

        mTrianglePath.reset();
        mTrianglePath.moveTo(mTrianglePoints[0].x, mTrianglePoints[0].y);
        mTrianglePath.lineTo(mTrianglePoints[1].x, mTrianglePoints[1].y);
        mTrianglePath.lineTo(mTrianglePoints[2].x, mTrianglePoints[2].y);
    }

    @Override
    protected void drawIndicators(Canvas canvas) {
        int numSquareViewPagerItems = 0;
        int currentItem = 0;
        // The adapter must be a SquareViewPagerAdapter; any other adapter type makes this cast
        // throw.
        SquareViewPagerAdapter squareViewPagerAdapter = (SquareViewPagerAdapter) getAdapter();
        if (squareViewPagerAdapter != null) {
            numSquareViewPagerItems = squareViewPagerAdapter.getCount();
            currentItem = getCurrentItem();
        }

        if (numSquareViewPagerItems <= 1) {
            return; // Don't draw the indicators if there's at most one item on the view pager
        }

        int cellWidth = indicator.getIntrinsicWidth();
        // Example: 12 px cells, 3 items and 8 px spacing give 3*12 + 2*8 = 52 px.
        int totalIndicatorWidth = cellWidth * numSquareViewPagerItems + spacesBetweenIndicator * (numSquareViewPagerItems - 1);

        // Center the whole indicator within the view pager
        int initX = getScrollX() + (getWidth() - totalIndicatorWidth) / 2;
        // Every cell's bottom sits getIndicatorYOffset() above the pager's bottom edge. The
        // getScrollX term above keeps the row over the visible page while the pager's content is
        // scrolled.
        int initY = getHeight() - getIndicatorYOffset();

        int left = initX;
        // Cells are square, so cellWidth serves as both width and height.
        int top = initY - cellWidth;
        int right = left + cellWidth;
        int bottom = initY;
        for (int j = 0; j < numSquareViewPagerItems; j++) {
            // A null item falls back to the indicator drawable.
            SquareViewPagerAdapter.SquareViewPagerItem squareViewPagerItem = squareViewPagerAdapter.getItem(j);

            if (squareViewPagerItem != null && (squareViewPagerItem.getType() == SquareViewPagerAdapter.SquareViewPagerItemType.VIDEO
                    || squareViewPagerItem.getType() == SquareViewPagerAdapter.SquareViewPagerItemType.YOUTUBE
                    || squareViewPagerItem.getType() == SquareViewPagerAdapter.SquareViewPagerItemType.AR)) {
                if (j == currentItem) {
                    // The paint is white, and SRC_ATOP replaces that colour with the filter colour
                    // wherever the triangle is drawn.
                    mPaint.setColorFilter(new PorterDuffColorFilter(indicatorSelectColor, PorterDuff.Mode.SRC_ATOP));
                } else {
                    mPaint.setColorFilter(new PorterDuffColorFilter(indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP));
                }
                calculateRightArrowTriangle(left, top, cellWidth);
                canvas.drawPath(mTrianglePath, mPaint);
            } else {
                // Draw an indicator on the current position
                indicator.setBounds(left, top, right, bottom);

                // Draw an indicator with selection color filter based on the position
                if (j == currentItem) {
                    indicator.setColorFilter(indicatorSelectColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    indicator.setColorFilter(indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP);
                }
                // The single indicator drawable is reused for every cell, so its bounds and filter
                // are set again before each draw.
                indicator.draw(canvas);
            }

            // The next cell starts one spacing gap to the right; triangle cells advance the same
            // way.
            left = right + spacesBetweenIndicator;
            right = left + cellWidth;
        }
    }

    @Override
    protected void init() {
        // super.init() runs first. The triangle objects are then allocated once here and reused on
        // every draw.
        super.init();

        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.shp_fuji_white));

        mTrianglePoints = new Point[] {
                new Point(),
                new Point(),
                new Point()
        };

        mTrianglePath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = super.onTouchEvent(ev);
        // After the pager handles the event, the parent may intercept touches again, undoing any
        // disallow request set during that handling.
        requestDisallowInterceptTouchEvent(false);
        return consumed;
    }

}
