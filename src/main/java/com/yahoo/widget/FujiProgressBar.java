package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Modern, drawable only loading spinner. To add this widget, add a FujiProgressBar to your xml layout.  You can show and hide the
 * FujiProgressBar by changing it's visibility (setting it to View.VISIBLE, View.GONE, or View.INVISIBLE).
 */
public class FujiProgressBar extends ImageView {
    /** Drawable that is used by the FujiProgressBar* */
    FujiProgressDrawable drawable;

    /**
     * @param context constructor for programmatically using FujiProgressBar
     */
    public FujiProgressBar(Context context) {
        super(context);
        initDrawable();
    }

    /**
     * @param context constructor for creating a FujiProgressBar when inflating from within an application.
     * @param attrs attributes provided from FujiProgressBar declared with an XML tag.
     */
    public FujiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    /**
     * @param context constructor for creating a FujiProgressBar when inflating from within an application.
     * @param attrs attributes provided from FujiProgressBar declared with an XML tag.
     * @param defStyleAttr default style for FujiProgressBar attributes.
     */
    public FujiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    /**
     * Every constructor ends here, so drawable is set once construction finishes. Animation then
     * starts and stops only through attach, detach and visibility changes.
     */
    private void initDrawable() {
        drawable = new FujiProgressDrawable(getContext(), this);
        setImageDrawable(drawable);
    }

    /**
     * Returns an ImageView that can be added to another View Heirarchy. Allows colors, visibility or padding changes to be done without changing this FujiProgressBar.
     *
     * @param spinnerColor background color of the circle.
     * @param paddingDp padding around the spinner, in dp.
     * @return a reusable ImageView of the progress bar.
     */
    public ImageView getCircleImageView(int spinnerColor, float paddingDp) {
        // get density
        float density = getResources().getDisplayMetrics().density;

        // The corner radius is half the drawable's intrinsic width. The returned view shows its own
        // drawable instance, so color changes and start or stop calls are not shared with this
        // bar.
        final CircleImageView circleImageView = new CircleImageView(getContext(), spinnerColor, drawable.getIntrinsicWidth() / 2);
        circleImageView.setBackgroundColor(spinnerColor);
        final FujiProgressDrawable circularDrawable = new FujiProgressDrawable(getContext(), circleImageView);
        circleImageView.setImageDrawable(circularDrawable);
        // The view's own drawable animates only while that view is attached.
        circleImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                circularDrawable.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                circularDrawable.stop();
            }
        });
        // The dp to px conversion truncates. For example, 4dp at density 2.75 gives 11px.
        int paddingPx = (int) (paddingDp * density);
        circleImageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        return circleImageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spinner animates only while attached, so a detached bar does not keep its animators
        // running.
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawable.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers calls that arrive before initDrawable has assigned the field.
        if (drawable != null) {
            if (visibility == GONE || visibility == INVISIBLE) {
                drawable.stop();
            } else {
                drawable.start();
            }
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // This acts only on a real change, so repeated calls with the same value do not start or
        // stop the drawable again.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (drawable != null) {
                if (visibility == GONE || visibility == INVISIBLE) {
                    drawable.stop();
                } else {
                    drawable.start();
                }
                postInvalidate();
            }
        }
    }

}
