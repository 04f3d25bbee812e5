/*
 * Sizes an image view to the full width it is offered and to a height that keeps the drawable's
 * aspect ratio, and falls back to normal measuring when no drawable is set.
 */
package com.yahoo.mobile.client.android.libs.mango;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();
        if (mDrawable != null) {
            int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height is rounded up: a width of 1080 with a 400x300 drawable gives 810. The
            // width spec's mode and the whole height spec are not used in this branch.
            int mHeight = (int) Math.ceil((float) mWidth * (float) mDrawable.getIntrinsicHeight() / (float) mDrawable.getIntrinsicWidth());
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
