package com.dratemex.mobile.client.android.player.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.ui.R;

/**
 * Enhanced {@code FrameLayout} that will output a surface area with a desired aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio; //frame aspect ratio

    public AspectRatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * extract custom attributes defined by {@link R.styleable#AspectRatioFrameLayout}
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        try {
            // Defaults to 16:9 when the attribute is absent.
            setAspectRatio(a.getFloat(
                    R.styleable.AspectRatioFrameLayout_aspectRatio,
                    1.7777778f /* 16:9 */
            ));
        } finally {
            //return TypedArray to the pool so that it can be reused
            a.recycle();
        }
    }

    /**
     * Gets the current aspect ratio of {@code AspectRatioFrameLayout}.
     * @return aspect ratio of {@code AspectRatioFrameLayout}.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Animate to desired aspect ratio over 800ms.
     * Should be done on main thread only.
     *
     * @param targetRatio final aspect ratio after animation ends
     */
    public void animateToAspectRatio(final float targetRatio) {
        animate()
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //updates aspect ratio from [0%...100%]
                        float fraction = animation.getAnimatedFraction();

                        // Each frame moves the current ratio a fraction of the remaining distance,
                        // so the curve is not linear; at fraction 0.5 the ratio covers half of
                        // whatever gap is left at that frame.
                        setAspectRatio(aspectRatio + fraction * (targetRatio - aspectRatio));
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is cleared so a later animate() call on this view does not
                        // keep driving the old target.
                        animate().setUpdateListener(null);
                        // Snaps to the exact target in case the last update frame stopped short of
                        // it.
                        setAspectRatio(targetRatio);
                    }
                })
                .setDuration(800)
                .start();
    }

    /**
     * Updates the aspect ratio of {@code AspectRatioFrameLayout}.
     * requests a layout if ratio changes.
     *
     * @param aspectRatio the aspect ratio
     */
    public void setAspectRatio(float aspectRatio) {
        // Exact float comparison; only an actual change triggers requestLayout, so animation
        // frames that repeat a value cost no layout pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    //
    // override ViewGroup methods.
    //
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //witness any existing dimension constraints before modifying width and height
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //no-op if aspect ratio is not set yet.
        if (aspectRatio == 0) {
            return;
        }

        // An AT_MOST height is ignored here; the derived height may exceed that bound.
        int width, height;

        //check whether width or height constraints are specified.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);

            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // Width bound, height free: height follows the ratio, e.g. width 1920 at 16:9
                // gives 1080. A ratio of zero never reaches here because of the early return.
                height = (int) (width / aspectRatio);
            }
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);

            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                // Height bound, width free: width follows the ratio, e.g. height 1080 at 16:9
                // gives 1920.
                width = (int) (height * aspectRatio);
            }
        } else {
            //no-op if there is no size constraint
            return;
        }

        // Children are measured a second time against the exact derived size, so they fill the
        // ratio-shaped area.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
