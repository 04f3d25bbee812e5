/*
 * Measures a row so that its second child, or its third when the second is a ViewStub, keeps its
 * natural width, while the first child gets only the width left over. The parent's own measurement
 * runs first and serves as a lower bound for the final size.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

public class SearchCategoryRow extends LinearLayout {
    public SearchCategoryRow(Context context) {
        super(context);
    }

    public SearchCategoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchCategoryRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measure the second child first, then give the first child the width that is left
        final View childOne = getChildAt(0);
        // LinearLayout children carry LinearLayout.LayoutParams, which extend MarginLayoutParams,
        // so this cast holds.
        MarginLayoutParams paramsOne = (MarginLayoutParams) childOne.getLayoutParams();

        View childTwo = getChildAt(1);
        // A ViewStub at index 1 is passed over for index 2, so the row then needs at least three
        // children.
        if (childTwo instanceof ViewStub) {
            childTwo = getChildAt(2);
        }
        final MarginLayoutParams paramsTwo = (MarginLayoutParams) childTwo.getLayoutParams();

        int consumedWidth = 0;

        ////////////////////////////////////////////////////////////
        // Measure Child Two
        ////////////////////////////////////////////////////////////
        measureChildWithMargins(childTwo, widthMeasureSpec, 0, heightMeasureSpec, 0);
        consumedWidth += childTwo.getMeasuredWidth() + paramsTwo.leftMargin + paramsTwo.rightMargin;
        consumedWidth += getPaddingLeft() + getPaddingRight();

        ////////////////////////////////////////////////////////////
        // Measure Child One
        ////////////////////////////////////////////////////////////
        measureChildWithMargins(childOne, widthMeasureSpec, consumedWidth, heightMeasureSpec, 0);
        consumedWidth += childOne.getMeasuredWidth() + paramsOne.leftMargin + paramsOne.rightMargin;

        // Height is the taller child plus vertical padding but never less than super.onMeasure
        // gave; width likewise never drops below super's.
        final int measuredHeight =
                Math.max(
                        Math.max(childOne.getMeasuredHeight() + paramsOne.topMargin + paramsOne.bottomMargin,
                                childTwo.getMeasuredHeight() + paramsTwo.topMargin + paramsTwo.bottomMargin)
                                + getPaddingTop()
                                + getPaddingBottom(),
                        getMeasuredHeight()
                );
        final int measuredWidth = Math.max(consumedWidth, getMeasuredWidth());

        setMeasuredDimension(measuredWidth, measuredHeight);

    }
}
