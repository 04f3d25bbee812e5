/*
 * Sizes itself from its drawable's intrinsic size and a separate measure scale type through
 * ScalableViewUtils, while drawing always stretches to the measured bounds via FIT_XY.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalableImageView extends AppCompatImageView {

    /**
     * Defaults to 0 (UNSET), which ScalableViewUtils measures like FIT_CENTER.
     */
    private int measureScaleType;

    public ScalableImageView(Context context) {
        super(context);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // FIT_XY is set in every constructor so the drawable fills whatever size onMeasure chose.
        super.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super is replaced below; measureScalableView throws unless the parent is a
        // FrameLayout, sets its layout gravity, and with no drawable resolves a size of zero
        // against the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        int intrinsicWidth = 0;
        int intrinsicHeight = 0;
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
        }

        int[] measuredDimen = ScalableViewUtils.measureScalableView(this, widthMeasureSpec,
                heightMeasureSpec, intrinsicWidth, intrinsicHeight, measureScaleType);
        setMeasuredDimension(measuredDimen[0], measuredDimen[1]);
    }

    /**
     * Set the scale type used for measuring the ImageView. {@link ScalableViewUtils.ScaleType} is
     * supported.
     *
     * @param measureScaleType ScaleType to be used for measuring the ImageView
     */
    public void setMeasureScaleType(@ScalableViewUtils.ScaleType int measureScaleType) {
        // Layout is requested only when the value changes.
        if (this.measureScaleType != measureScaleType) {
            this.measureScaleType = measureScaleType;
            requestLayout();
        }
    }

    public void setMeasureScaleType(ScaleType scaleType) {
        ImageView.ScaleType type = scaleType;

        @ScalableViewUtils.ScaleType int measureScaleType;
        // ImageView types with no mapping, such as MATRIX, become 0 (UNSET).
        measureScaleType = ScalableViewUtils.convertImageScaleType(type);
        setMeasureScaleType(measureScaleType);
    }
}
