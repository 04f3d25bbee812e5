/*
 * Measures itself to fit content dimensions supplied through setContentDimensions, using
 * ScalableViewUtils and a scale type that defaults to FIT_CENTER. On attach it finds the nearest
 * ancestor implementing ContentSizeListener and clears it on detach; that listener hears about
 * every content size change and is given the current size as soon as it is set.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ScalableTextureView class is used to scale the texture view based on scale type.
 * Scale type can be set as {@link ScalableViewUtils#CENTER},
 * {@link ScalableViewUtils#CENTER_CROP}, {@link ScalableViewUtils#CENTER_INSIDE},
 * {@link ScalableViewUtils#FIT_CENTER}, {@link ScalableViewUtils#FIT_END},
 * {@link ScalableViewUtils#FIT_START}, {@link ScalableViewUtils#FIT_XY} or
 * {@link ScalableViewUtils#BOTTOM_CROP}.
 */
@SuppressWarnings("unused")
public class ScalableTextureView extends TextureView implements ContentSizeBroadcaster {

    /**
     * Stays 0 until setContentDimensions is called; while either side is 0, measuring just
     * resolves zero against the parent's specs.
     */
    private int contentWidth;
    private int contentHeight;
    private int scaleType = ScalableViewUtils.FIT_CENTER;
    private ContentSizeListener sizeListener;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ScalableTextureView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Walks up from the direct parent; the first ancestor that is a listener wins.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ContentSizeListener) {
                setSizeListener((ContentSizeListener) parent);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener stops size reports reaching an ancestor this view has left.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No super.onMeasure call; measureScalableView requires a FrameLayout parent and sets this
        // view's layout gravity.
        int[] measuredDimen = ScalableViewUtils.measureScalableView(this, widthMeasureSpec,
                heightMeasureSpec, contentWidth, contentHeight, scaleType);
        setMeasuredDimension(measuredDimen[0], measuredDimen[1]);
    }

    public void setContentDimensions(int width, int height) {
        // Negative sizes are clamped, e.g. (-5, 720) is stored as (0, 720).
        int newWidth = Math.max(0, width);
        int newHeight = Math.max(0, height);
        // Unchanged sizes neither notify the listener nor request a layout.
        if (contentWidth != newWidth || contentHeight != newHeight) {
            contentWidth = newWidth;
            contentHeight = newHeight;
            if (sizeListener != null) {
                sizeListener.onSizeChange(newWidth, newHeight, 1);
            }

            requestLayout();
        }
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * Set the scale type for this view. {@link ScalableViewUtils#CENTER},
     * {@link ScalableViewUtils#CENTER_CROP}, {@link ScalableViewUtils#CENTER_INSIDE},
     * {@link ScalableViewUtils#FIT_CENTER}, {@link ScalableViewUtils#FIT_END},
     * {@link ScalableViewUtils#FIT_START}, {@link ScalableViewUtils#FIT_XY} or
     * {@link ScalableViewUtils#BOTTOM_CROP} are possible options.
     *
     * @param scaleType ScaleType defined in {@link ScalableViewUtils.ScaleType} to set for this
     *                  view.
     */
    @SuppressWarnings("unused")
    public void setScaleType(@ScalableViewUtils.ScaleType int scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        @ScalableViewUtils.ScaleType int convertScaleType = ScalableViewUtils
                .convertImageScaleType(scaleType);
        setScaleType(convertScaleType);
    }

    @Override
    public void setSizeListener(ContentSizeListener listener) {
        this.sizeListener = listener;
        // Replays the known size to a listener set after content arrived, but only when both sides
        // are positive.
        if (listener != null && contentWidth > 0 && contentHeight > 0) {
            listener.onSizeChange(contentWidth, contentHeight, 1);
        }
    }
}
