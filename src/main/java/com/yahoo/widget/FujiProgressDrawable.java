package com.yahoo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.fuji.R;

/**
 * foundation of the modern, drawable progress bar. Performs arc animations and draws the progress indicator.
 */
public class FujiProgressDrawable extends Drawable implements Animatable {
    // linear interpolator
    private static final Interpolator linearInterpolator = new LinearInterpolator();

    // accelerate/decelerate interpolator
    private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

    private int maxStrokeWidth;
    private int minStrokeWidth;

    private Resources resources;
    private Paint paint;

    private RectF bounds = new RectF();

    private AnimatorSet animatorSet;
    private ValueAnimator rotateAnimator;

    private float sweepAngle;
    private float startAngle;

    // rotation to be added at beginning of the arc's start position
    private float spinAngle = 0;

    // offset in degrees from 0 that the "primary" arc starts on
    private float arcOffset = -180;

    // arc starting offset for secondary arc
    private float secondaryOffset = 0;

    /**
     * Animators are started, ended and restarted on the main looper whatever thread calls start or
     * stop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean stopped;

    /**
     * The restart is posted, not run inside onAnimationEnd, so it happens after the end callback
     * has returned.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override public void run() {
            animatorSet.start();
        }
    };

    private View hostView;

    public FujiProgressDrawable(Context context, View hostView) {
        this.resources = context.getResources();
        this.hostView = hostView ;

        initAnimators();
    }

    private void initAnimators() {
        // minimum stroke width, used in animations
        minStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_min_stroke_width);

        // maximum stroke width, used in animations and minimum sized spinner
        maxStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_max_stroke_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.fuji_grey4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(minStrokeWidth);

        // arc 1 growing and shrinking animators
        ValueAnimator arc1GrowAnimator = ValueAnimator.ofFloat(160, 1);
        // The sweep goes from 160 down to 1 while the stroke width eases from min to max.
        arc1GrowAnimator.setInterpolator(accelerateInterpolator);
        arc1GrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                FujiProgressDrawable.this.sweepAngle = (float) animation.getAnimatedValue();
                paint.setStrokeWidth(minStrokeWidth + accelerateInterpolator.getInterpolation(animation.getAnimatedFraction())
                    * (maxStrokeWidth - minStrokeWidth));
            }
        });

        // This is the reverse phase: the sweep goes from 1 up to 160 while the stroke eases back
        // from max to min.
        ValueAnimator arc1ShrinkAnimator = ValueAnimator.ofFloat(1, 160);
        arc1ShrinkAnimator.setInterpolator(accelerateInterpolator);
        arc1ShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                paint.setStrokeWidth(maxStrokeWidth - (accelerateInterpolator.getInterpolation(animation.getAnimatedFraction()))
                    * (maxStrokeWidth - minStrokeWidth));
            }
        });

        // animate stationary arc 2, movement is done in animatorSet
        ValueAnimator arc2StationaryAnimator = ValueAnimator.ofFloat(0, 160);
        arc2StationaryAnimator.setInterpolator(accelerateInterpolator);
        arc2StationaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
            }
        });

        // background rotation animator
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setInterpolator(linearInterpolator);
        rotateAnimator.setDuration(3500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (float) animation.getAnimatedValue();
            }
        });

        // create the animator set
        animatorSet = new AnimatorSet();
        // Shrink plays only after both grow and stationary, which run together. setDuration
        // applies 625 ms to every child, so one cycle lasts 1250 ms.
        animatorSet.play(arc1ShrinkAnimator).after(arc1GrowAnimator);
        animatorSet.play(arc1ShrinkAnimator).after(arc2StationaryAnimator);
        animatorSet.setDuration(625);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // startAngle ends a cycle at 160. Moving that 160 into the offsets and resetting
                // startAngle to 0 keeps the drawn start angle unchanged, so the next cycle starts
                // without a jump.
                arcOffset += 160;
                secondaryOffset += 160;
                startAngle = 0;

                // stop() sets stopped before calling end(). The end callback then leaves the set
                // stopped and resets the stroke to its thinnest width.
                if (!stopped) {
                    handler.post(restartRunnable);
                } else {
                    paint.setStrokeWidth(minStrokeWidth);
                }
            }
        });
    }

    /**
     * @param fraction value from 0-1, used for initial rotation when starting the animation from a non-zero position. will be eased in.
     */
    public void setInitialRotation(float fraction) {
        // The fraction is eased before scaling. For example, 0.5 gives 0.5 * 160 = 80 degrees.
        startAngle = accelerateInterpolator.getInterpolation(fraction) * 160;
    }

    /**
     * @param fraction value from 0-1 used for the initial sweep of the arc when starting the animation at a non-minimum sweep angle. will be
     * eased in.
     */
    public void setInitialSweep(float fraction) {
        sweepAngle = accelerateInterpolator.getInterpolation(fraction) * 160;
    }

    /**
     * Both offsets always advance by the same amount, so the two arcs stay 180 degrees apart. The
     * animators only update fields, and invalidateSelf here requests every next frame.
     */
    @Override public void draw(Canvas canvas) {
        // draw arc 1
        canvas.drawArc(bounds, arcOffset + spinAngle + startAngle, sweepAngle, false, paint);

        // draw arc 2
        canvas.drawArc(bounds, secondaryOffset + spinAngle + startAngle, sweepAngle, false, paint);

        // continue to animate
        invalidateSelf();
    }

    @Override public int getIntrinsicHeight() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    @Override public int getIntrinsicWidth() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override public boolean isRunning() {
        // This reflects animatorSet only. Between cycles, while the restart is still posted, it
        // reports false.
        return animatorSet.isRunning();
    }

    /**
     * Stroke widths scale with bounds width over intrinsic width; height is not used. For example,
     * a 96px wide bound with a 48px intrinsic width doubles both widths.
     */
    @Override protected void onBoundsChange(Rect bounds) {
        // modify the stroke widths as necessary
        minStrokeWidth = (int) (resources.getDimensionPixelOffset(R.dimen.fuji_spinner_min_stroke_width)
            * ((float) bounds.width() / getIntrinsicWidth()));
        maxStrokeWidth =
            (int) (resources.getDimensionPixelOffset(R.dimen.fuji_spinner_max_stroke_width) * ((float) bounds.width()
                / getIntrinsicWidth()));

        // get the half of the largest stroke width -- when on the outside, we don't want to clip the arc
        int outerInset = (maxStrokeWidth + 1) / 2;

        // inset the bounds by the half of the stroke width on every side
        this.bounds = new RectF(bounds.left + outerInset, bounds.top + outerInset, bounds.right - outerInset, bounds.bottom - outerInset);
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override public int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * startAngle may hold a value from setInitialRotation. It is moved into the offsets because
     * the stationary animator restarts from 0, and the arcs then stay where they were drawn.
     */
    @Override public void start() {
        handler.post(new Runnable() {
            @Override public void run() {
                if (!animatorSet.isStarted()) {
                    stopped = false;

                    // update the current arc offsets
                    arcOffset += startAngle;
                    secondaryOffset += startAngle;
                    startAngle = 0;

                    // start the animators
                    animatorSet.start();
                    rotateAnimator.start();
                }
            }
        });
    }

    /**
     * end() jumps the animators to their final values and fires onAnimationEnd synchronously,
     * which is why stopped is set first.
     */
    @Override public void stop() {
        handler.post(new Runnable() {
            @Override public void run() {
                // set that the drawable has been stopped
                stopped = true;

                animatorSet.end();
                rotateAnimator.end();
            }
        });
    }
}
