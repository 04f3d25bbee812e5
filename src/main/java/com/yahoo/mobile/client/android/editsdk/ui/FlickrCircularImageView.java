/*
 * ImageView that shows only bitmaps, wrapping each one in a CircleDrawable built with the
 * allowOval flag from XML, and that dims itself while pressed. setImageResource and
 * setImageDrawable both pass into setImageBitmap, and only setImageBitmap calls the superclass
 * setter.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.editsdk.R;

public class FlickrCircularImageView extends ImageView {

    private final boolean allowOval;

    public FlickrCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlickrCircularImageView);
        // When the layout does not set allowOval, the flag defaults to false.
        allowOval = typedArray.getBoolean(R.styleable.FlickrCircularImageView_allowOval, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // only bitmap drawables are shown; anything else is ignored
        if (drawable instanceof BitmapDrawable) {
            // A null drawable fails the instanceof test, so the old image stays; clearing the view
            // has to go through setImageBitmap(null).
            setImageBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setImageResource(int resId) {
        setImageDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    public void setImageBitmap(Bitmap image) {
        if (image != null) {
            // Calls the superclass setter directly so the wrapped drawable is not routed back
            // through the override above.
            super.setImageDrawable(new CircleDrawable(image, allowOval));
        } else {
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setAlpha(pressed ? 0.5f : 1.0f);
        } else {
            // Before Honeycomb, ImageView's setAlpha takes an int from 0 to 255, so 128 gives
            // roughly the same half opacity as 0.5f.
            setAlpha(pressed ? 128 : 255);
        }
    }

}
