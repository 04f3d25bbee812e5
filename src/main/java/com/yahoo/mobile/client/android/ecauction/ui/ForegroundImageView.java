/*
 * Draws an optional drawable over the image, stretched to the whole view after the image itself is
 * drawn. The overrides of drawableStateChanged, verifyDrawable and jumpDrawablesToCurrentState
 * keep that drawable's state in step with the view's. They also let it invalidate and animate
 * through the view, which is set as its callback.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that draws a drawable over its image. The foreground follows the view's state
 * (for example activated), so a state-list drawable can mark the selected image.
 */
public class ForegroundImageView extends AppCompatImageView {

    private Drawable mForegroundDrawable;

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the drawable drawn over the image; null removes it.
     */
    public void setForegroundDrawable(@Nullable Drawable drawable) {
        // Setting the same drawable again does nothing and avoids a redraw.
        if (mForegroundDrawable == drawable) {
            return;
        }
        if (mForegroundDrawable != null) {
            // The old drawable is detached and its scheduled frames are cancelled so it no longer
            // drives this view.
            mForegroundDrawable.setCallback(null);
            unscheduleDrawable(mForegroundDrawable);
        }
        mForegroundDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                // A stateful drawable gets the current state right away instead of waiting for the
                // next state change.
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForegroundDrawable != null && mForegroundDrawable.isStateful()) {
            mForegroundDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Without this, invalidations and animation frames requested by the foreground would be
        // ignored by the view.
        return super.verifyDrawable(who) || who == mForegroundDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mForegroundDrawable != null) {
            mForegroundDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mForegroundDrawable != null) {
            // Bounds are set on every draw so the foreground follows size changes; it covers the
            // whole view, padding included.
            mForegroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            mForegroundDrawable.draw(canvas);
        }
    }
}
