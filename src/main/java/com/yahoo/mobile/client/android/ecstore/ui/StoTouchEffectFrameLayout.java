/*
 * Gives a frame layout a pressed highlight. The `intensity` attribute (default 0.15) is clamped to
 * 0..1 and turned into a lighting color filter on one Paint. Whenever the pressed state is
 * dispatched, the view puts its hardware layer on that Paint or back to none. The constructors
 * chain to the three-argument one, which reads the attribute and calls setIntensity, so the filter
 * exists before the first press.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class StoTouchEffectFrameLayout extends FrameLayout {

    // paint applied to the hardware layer while the view is pressed
    private final Paint mTouchedPaint = new Paint();

    public StoTouchEffectFrameLayout(Context context) {
        this(context, null);
    }

    public StoTouchEffectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoTouchEffectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoTouchEffectFrameLayout);
        try {
            mIntensity = a.getFloat(R.styleable.StoTouchEffectFrameLayout_intensity, 0.15f);
        } finally {
            a.recycle();
        }
        setIntensity(mIntensity);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressed) {
            // apply effect on touch begins
            this.setLayerType(LAYER_TYPE_HARDWARE, mTouchedPaint);
        } else {
            // remove effect when touch ends
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        invalidate();
        super.dispatchSetPressed(pressed);
    }

    private float mIntensity;

    public void setIntensity(float intensity) {
        // Each channel c becomes c * mul / 255 + value, which blends it toward white. For example,
        // the default 0.15 gives value = round(38.25) = 38 and mul = 217, so black becomes 38 and
        // white stays 255.
        mIntensity = Math.max(0, Math.min(intensity, 1f));
        int value = Math.round(mIntensity * 255);
        int mul = 255 - value;
        mTouchedPaint.setColorFilter(new LightingColorFilter(Color.argb(255, mul, mul, mul), Color.argb(0, value, value, value)));
    }
}
