package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * An animating view showing Fuji's dotted progress spinner.
 */
public class DottedFujiProgressBar extends ImageView {

    DottedFujiProgressBarDrawable drawable;

    public DottedFujiProgressBar(Context context) {
        super(context);

        initDrawable();
    }

    public DottedFujiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawable();
    }

    public DottedFujiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
    }

    /**
     * Runs after the superclass constructor, so drawable is null for any callback made before this
     * point.
     */
    private void initDrawable() {
        drawable = new DottedFujiProgressBarDrawable(getContext());
        setImageDrawable(drawable);
    }


    /**
     * Create an ImageView with the progress bar color and shadow
     * @param colorId background color of the circle
     * @param marginDp padding around the progress bar image, in dp
     * @return {@link ImageView} with color and shadow
     */
    public ImageView getCircleImageView(final int colorId, final float marginDp) {

        final float density = getResources().getDisplayMetrics().density;
        final CircleImageView circleImageView =
                new CircleImageView(getContext(), colorId, drawable.getIntrinsicWidth() / 2);
        circleImageView.setBackgroundColor(colorId);
        // Its own drawable: a drawable has one callback, so sharing this bar's would stop this bar
        // redrawing. It animates only while the returned view is attached.
        final DottedFujiProgressBarDrawable circleDrawable = new DottedFujiProgressBarDrawable(getContext());
        circleImageView.setImageDrawable(circleDrawable);
        circleImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                circleDrawable.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                circleDrawable.stop();
            }
        });
        final int padding = (int) (marginDp * density);
        // Replaces any padding set by the CircleImageView constructor.
        circleImageView.setPadding(padding, padding, padding, padding);

        return circleImageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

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
        if (drawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            drawable.stop();
        } else {
            drawable.start();
        }
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Skipping unchanged visibility avoids a redundant start or stop. Repeated start() calls
        // are tolerated anyway because the drawable checks isStarted().
        if (getVisibility() == visibility) {
            return;
        }

        super.setVisibility(visibility);
        if (drawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            drawable.stop();
        } else {
            drawable.start();
        }

        postInvalidate();
    }
}
