package com.yahoo.mobile.client.android.ecshopping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

/**
 * A row that measures its second child first and then gives the first child the remaining width
 *
 */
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
     * Assumes at least two children with margin params; the name child is at index 0 and the other
     * child at 1, or at 2 when 1 is a stub.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int usedWidth;
        // first child
        View view1 = getChildAt(0);
        MarginLayoutParams marginLayoutParams1 = (MarginLayoutParams) view1.getLayoutParams();
        // second child
        View view2 = getChildAt(1);
        
        // in some cases the second child would be the ViewStub instead of the actual view we want
        if (view2 instanceof ViewStub) {
            view2 = getChildAt(2);
        }
        
        MarginLayoutParams marginLayoutParams2 = (MarginLayoutParams) view2.getLayoutParams();

        // first measure the second child
        measureChildWithMargins(view2, widthMeasureSpec, 0, heightMeasureSpec, 0);

        // set the amount of space used
        usedWidth = view2.getMeasuredWidth() + marginLayoutParams2.leftMargin + marginLayoutParams2.rightMargin
                + getPaddingLeft() + getPaddingRight();

        // now measure the first child with the remaining width
        measureChildWithMargins(view1, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        usedWidth += view1.getMeasuredWidth() + marginLayoutParams1.leftMargin + marginLayoutParams1.rightMargin;

        // set our height for the view
        int usedHeight = Math.max(view1.getMeasuredHeight() + marginLayoutParams1.topMargin
                        + marginLayoutParams1.bottomMargin, view2.getMeasuredHeight()
                + marginLayoutParams2.topMargin + marginLayoutParams2.bottomMargin)
                + getPaddingTop() + getPaddingBottom();
        
        // Keeps at least the width from the standard measure pass, so the children's total never
        // shrinks the row.
        setMeasuredDimension(Math.max(usedWidth, getMeasuredWidth()), usedHeight);
    }
}
