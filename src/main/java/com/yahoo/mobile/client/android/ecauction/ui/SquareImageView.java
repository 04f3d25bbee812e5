/*
 * An image view that always measures square, taking its width from the width spec and ignoring the
 * height spec.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class SquareImageView extends UriImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the spec's size for exact and at-most specs, and the suggested
        // minimum width when the width is unspecified.
        int width = ImageView.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
