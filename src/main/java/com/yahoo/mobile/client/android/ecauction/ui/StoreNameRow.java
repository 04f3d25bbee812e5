/*
 * A horizontal row that keeps the mall name fully visible and gives the store name only the width
 * that remains.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

public class StoreNameRow extends LinearLayout {

    public StoreNameRow(Context context) {
        super(context);
    }

    public StoreNameRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreNameRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super.onMeasure runs first, so getMeasuredWidth() at the end holds the layout's own
     * measurement, which serves as a lower bound. Child 0 is the store name; the mall name is
     * child 1, or child 2 when child 1 is still an uninflated ViewStub.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View storeNameView = getChildAt(0);
        MarginLayoutParams storeNameViewParams = (MarginLayoutParams) storeNameView.getLayoutParams();

        View mallNameView = getChildAt(1);
        if (mallNameView instanceof ViewStub) { // ignore hidden view
            mallNameView = getChildAt(2);
        }
        MarginLayoutParams mallNameViewParams = (MarginLayoutParams) mallNameView.getLayoutParams();

        // The mall name is measured first with nothing used, so it gets its natural width.
        measureChildWithMargins(mallNameView,widthMeasureSpec, 0, heightMeasureSpec, 0);

        int expectedMeasuredWidth = mallNameView.getMeasuredWidth() + mallNameViewParams.rightMargin + mallNameViewParams.leftMargin + getPaddingRight() + getPaddingLeft();

        // The store name is then measured with the mall's width, margins and this row's padding
        // counted as already used. Example: mall 80, margins 8 and padding 16 leave the store name
        // the parent width minus 104.
        measureChildWithMargins(storeNameView,widthMeasureSpec, expectedMeasuredWidth, heightMeasureSpec, 0);

        expectedMeasuredWidth += storeNameView.getMeasuredWidth() + storeNameViewParams.rightMargin + storeNameViewParams.leftMargin;

        // The height is the taller child including its vertical margins, plus vertical padding.
        int expectedMeasuredHeight = Math.max(storeNameView.getMeasuredHeight() + storeNameViewParams.topMargin + storeNameViewParams.bottomMargin,
                mallNameView.getMeasuredHeight() + mallNameViewParams.topMargin + mallNameViewParams.bottomMargin) + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(Math.max(expectedMeasuredWidth, getMeasuredWidth()), expectedMeasuredHeight);
    }
}
