/*
 * Image view that shows remote images with rounded corners: the radius is read from the view's
 * styled attributes at construction, and getDisplayOptions turns it into Universal Image Loader
 * display options.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yahoo.mobile.client.android.ecauction.R;

public class RoundedImageView extends UriImageView {
    private static final String TAG = RoundedImageView.class.getSimpleName();
    protected int cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // Reads the first attribute of the RoundedImageView styleable in pixels, defaulting to 5
        // when unset.
        cornerRadius = a.getDimensionPixelSize(0, 5);

        // Returns the TypedArray to the framework once the value is read.
        a.recycle();
    }

    protected DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions.Builder aQuery = new DisplayImageOptions.Builder();
        // The same placeholder covers loading, failure and an empty address, and the old image is
        // cleared first so a reused view shows no stale picture; results are cached in memory and
        // on disk.
        aQuery.showImageOnLoading(R.drawable.icon_nopic);
        aQuery.showImageOnFail(R.drawable.icon_nopic);
        aQuery.showImageForEmptyUri(R.drawable.icon_nopic);
        aQuery.resetViewBeforeLoading(true);
        aQuery.cacheInMemory(true);
        aQuery.cacheOnDisk(true);
        // RGB_565 drops alpha and uses two bytes per pixel; EXIF orientation is applied.
        aQuery = aQuery.bitmapConfig(Bitmap.Config.RGB_565);
        aQuery.considerExifParams(true);
        // Rounds corners with the radius read in init.
        aQuery.displayer(new RoundedBitmapDisplayer(cornerRadius));
        return aQuery
                .build();
    }
}
