package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.d.a.b.c_2;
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

        // Reads the first attribute of the styleable as a pixel size, with 5 as the default when
        // it is not set.
        cornerRadius = a.getDimensionPixelSize(0, 5);

        // The TypedArray must be recycled once read, and cornerRadius has to be set before
        // getDisplayOptions uses it.
        a.recycle();

        displayFlag = false;
    }

    @Override
    protected c_2 getDisplayOptions() {
        c_2.a_2 aQuery = new c_2.a_2();
        aQuery.a = R.drawable.icon_nopic;
        aQuery.c = R.drawable.icon_nopic;
        aQuery.b = R.drawable.icon_nopic;
        aQuery.g = true;
        aQuery.h = true;
        aQuery.i = true;
        aQuery = aQuery.a(Bitmap.Config.RGB_565);
        aQuery.m = true;
        aQuery.q = new com.d.a.b.c.c_2(cornerRadius);
        return aQuery
                .a();
    }
}
