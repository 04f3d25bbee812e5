/*
 * Lays out a horizontal title row in which the trailing child is measured before the leading
 * child, so the leading child is offered only the width the trailing one leaves. onMeasure first
 * lets LinearLayout measure normally. It then re-measures both children, passing the width already
 * used as consumed, and sets the layout's size to at least what LinearLayout chose.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

/**
 * Measures the second child first and gives the first child the remaining width.
 */
public class LiveProfileTitleLinearLayout extends LinearLayout {
    public LiveProfileTitleLinearLayout(Context context) {
        super(context);
    }

    public LiveProfileTitleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveProfileTitleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs at least two children, or three when the second is a ViewStub. Both must have margin
     * layout params.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child0 = getChildAt(0);
        // A ViewStub in second place is skipped, so the view after it counts as the trailing
        // child.
        View child1 = (getChildAt(1) instanceof ViewStub ? getChildAt(2) : getChildAt(1));
        ViewGroup.MarginLayoutParams lp0 = (MarginLayoutParams) child0.getLayoutParams();
        ViewGroup.MarginLayoutParams lp1 = (MarginLayoutParams) child1.getLayoutParams();
        int childLeft = 0;
        int dividerWidth = (getDividerDrawable() == null ? 0 : getDividerDrawable().getIntrinsicWidth());

        // Measure child1
        if (child1.getVisibility() != GONE) {
            // An end divider sits beside the trailing child, so its width counts as used before
            // that child is measured.
            if ((getShowDividers() & SHOW_DIVIDER_END) > 0) {
                childLeft += dividerWidth;
            }
            this.measureChildWithMargins(child1, widthMeasureSpec, childLeft, heightMeasureSpec, 0);
            // Padding is added once here. For example, a 100px trailing child with margins 8+8 and
            // padding 10+10 leaves childLeft at 136 when no dividers show, and the leading child
            // is measured with 136px already used.
            childLeft += child1.getMeasuredWidth() + lp1.leftMargin + lp1.rightMargin + getPaddingLeft() + getPaddingRight();
        }
        // The middle divider separates the two children, so it counts only when the trailing one
        // is shown.
        if (child1.getVisibility() != GONE && ((getShowDividers() & SHOW_DIVIDER_MIDDLE) > 0)) {
            childLeft += dividerWidth;
        }

        // Measure child0
        if (child0.getVisibility() != GONE) {
            if ((getShowDividers() & SHOW_DIVIDER_BEGINNING) > 0) {
                childLeft += dividerWidth;
            }
            this.measureChildWithMargins(child0, widthMeasureSpec, childLeft, heightMeasureSpec, 0);
        }
        childLeft += child0.getMeasuredWidth() + lp0.leftMargin + lp0.rightMargin;
        // Height is the taller child plus its margins, plus vertical padding, but never less than
        // LinearLayout's own measured height.
        int childHeight = Math.max(Math.max(child0.getMeasuredHeight() + lp0.topMargin + lp0.bottomMargin
                , child1.getMeasuredHeight() + lp1.topMargin + lp1.bottomMargin)
                + getPaddingTop() + getPaddingBottom(), getMeasuredHeight());

        // Width is likewise never less than what LinearLayout measured.
        int maxChildWidth = Math.max(childLeft, getMeasuredWidth());
        setMeasuredDimension(maxChildWidth, childHeight);
    }
}
