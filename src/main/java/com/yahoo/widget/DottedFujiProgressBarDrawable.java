/*
 * Draws an animated dotted spinner in three layers: a faint ring of round dots, a rotating arc
 * whose dash length breathes, and twelve dots that each run the same grow, shift and fade cycle at
 * staggered times. Three value animators only write fields, and draw reads those fields, rebuilds
 * the dash effects and requests another frame. onBoundsChange must set the geometry before
 * drawing, because the center, radius and arc bounds start at zero.
 */
package com.yahoo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.fuji.R;

/**
 * A drawable that draws a ring with dashes for Fuji's dotted progress bar.
 */
public class DottedFujiProgressBarDrawable extends Drawable implements Animatable {
    /*
        Time offset values per spinner dot.
     */
    private static final float[] dashOffsets =
            new float[] {1.125f, 1.25f, 1.375f, 0f, 0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1f};
    private static final Interpolator fadeInterpolator = new AccelerateDecelerateInterpolator();
    private static final Interpolator linearInterpolator = new LinearInterpolator();

    private int strokeWidth;
    private float circumference;
    private float centerX;
    private float centerY;
    private float radius;
    private RectF arcBounds = new RectF();
    private Paint trackPaint;
    private Paint arcPaint;
    private Paint dashPaint;
    private boolean pathEffectApplied = false;

    private ValueAnimator rotationAnimator;
    private ValueAnimator phaseAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * startAngle, phase and dashProgress are written only by the animator listeners, including
     * when draw seeks the animators, and they are read by draw.
     */
    private float startAngle = 0;
    private float phase = 0;
    private float dashProgress = 0f;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Resources resources;

    @ColorInt
    private int color;

    public DottedFujiProgressBarDrawable(Context context) {
        this(context, context.getResources().getColor(R.color.fuji_blue_spinner));
    }

    public DottedFujiProgressBarDrawable(Context context, @ColorInt int mainColor) {
        color = mainColor;
        resources = context.getResources();
        initialize();
    }

    private void initialize() {
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_circle_stroke_width);
        arcPaint = createPaint();
        trackPaint = createPaint();
        trackPaint.setAlpha((int) (255 * .4f));
        dashPaint = createPaint();

        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setDuration(1500L);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
            }
        });

        // Runs from 0 to 1500 over 1500 ms, so phase is the elapsed milliseconds within the
        // current 1.5 s dot cycle that updateDash works in.
        phaseAnimator = ValueAnimator.ofFloat(0, 1500f);
        phaseAnimator.setInterpolator(linearInterpolator);
        phaseAnimator.setDuration(1500L);
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setRepeatMode(ValueAnimator.RESTART);
        phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                phase = (float) animator.getAnimatedValue();
            }
        });

        // Goes from 0.2 to 1 over 900 ms and then back, easing at both ends, so the arc head
        // swells and shrinks over a 1.8 s round trip.
        fadeAnimator = ValueAnimator.ofFloat(0.2f, 1f);
        fadeAnimator.setInterpolator(fadeInterpolator);
        fadeAnimator.setDuration(900L);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                dashProgress = (float)animator.getAnimatedValue();
            }
        });
    }

    private Paint createPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(strokeWidth);
        return p;
    }

    /**
     * Finds where dot index sits in its own 1.5 s cycle and sets dashPaint's dash pattern, offset
     * and alpha to match. For example, at phase 900 and index 3 (offset 0) the duration is 0.9, so
     * the dash stays 0.1 long with a gap of 176, the offset holds at -14.6, and alpha is 255 * (1
     * - 4 * 0.15) = 102.
     */
    private void updateDash(int index) {
        float totalPeriod = 1.5f;
        float duration = (phase / 1000f) - dashOffsets[index];
        // Subtracting an offset of up to 1.375 from a time of at most 1.5 can go negative, and one
        // wrap by the period fixes it: index 0 at phase 900 gives -0.225 + 1.5 = 1.275.
        if (duration < 0) {
            duration += totalPeriod;
        }

        float arcLength = 0.1f;
        float remainingArc = 176f;
        float offset = 0;

        // From 0.25 to 0.35 the dash grows from 0.1 to about 10 while the gap shrinks from 176 to
        // 166. From 0.35 to 0.5 both return, the dash to 0.1 and the gap to 176. Outside these
        // windows the dot is a 0.1 dash.
        if (duration > 1 * 0.25f && duration <= 0.35f) {
            float lengthPer = duration - (1 * 0.25f);
            arcLength = arcLength + (98.99999f * lengthPer);
            remainingArc = remainingArc - (100 * lengthPer);
        } else if (duration > 0.35f && duration <= 0.5f) {
            float subDuration = duration - 0.35f;
            arcLength = 10f - (65.99999f * subDuration);
            remainingArc = 166f + (66.666664f * subDuration);
        }

        // The offset slides the dot backward from 0 to -10.6 over 0.35 to 0.5, then on to -14.6 by
        // 0.75, and it holds there for the rest of the cycle.
        if (duration > 0.35f && duration <= 0.5f) {
            offset = -70.666664f * (duration - 0.35f);
        } else if (duration > 0.5f && duration <= 0.75f) {
            offset = -10.6f + (-16 * (duration - 0.5f));
        } else if (duration > 0.75f) {
            offset = -14.6f;
        }

        // the dots are wider than how it looks, so scale dashes array by about 1.5
        float scale = 1.5178572f;
        DashPathEffect pe = new DashPathEffect(new float[]{arcLength * scale, remainingArc * scale}, offset * scale);
        dashPaint.setPathEffect(pe);

        // Alpha rises from 0 to 255 within 0.349 to 0.35, stays full until 0.75, fades linearly to
        // 0 at 1.0, and is 0 otherwise, so the growth between 0.25 and 0.349 is never visible.
        int alpha = 0;
        if (duration > 0.349f && duration <= 0.35f) {
            float fadeCurve = (duration - 0.349f) * 999.99994f;
            alpha = (int) (255 * fadeCurve);
        } else if (duration > 0.35f && duration <= 0.75f) {
            alpha = 255;
        } else if (duration > 0.75f && duration <= 1f) {
            float fadeCurve = ((1f / (1f - 0.75f)) * (duration - 0.75f));
            alpha = (int) (255 * (1f - fadeCurve));
        }
        dashPaint.setAlpha(alpha);
    }

    /**
     * Sets the arc's dash so the head is 86 * dashProgress long and the head plus the gap always
     * add up to 180 before scaling; a dashProgress of 0.5 gives a head of 43 and a gap of 137.
     */
    private void updateArcEffect() {
        float arcHeadWidth = 86f;
        float headLength = arcHeadWidth * dashProgress;
        float tailLength = 180 - headLength;

        // the dots are wider than how it looks, so scale dashes array by about 1.5
        float scale = 1.5178572f;
        DashPathEffect pe = new DashPathEffect(new float[]{headLength * scale, tailLength * scale}, 0);
        arcPaint.setPathEffect(pe);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw track.
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // When the animators are stopped, they are seeked to 900 ms so their listeners store one
        // fixed frame: rotation 216 degrees, phase 900 and dashProgress 1.
        if (!isRunning()) {
            // paint default.
            phaseAnimator.setCurrentPlayTime(900L);
            fadeAnimator.setCurrentPlayTime(900L);
            rotationAnimator.setCurrentPlayTime(900L);
        }

        updateArcEffect();
        // draw arc.
        canvas.drawArc(arcBounds, startAngle + 0, circumference / 4, false, arcPaint);

        dashPaint.setAlpha(255);
        // draw dots.
        for (int i = 0; i < 12; i++) {
            updateDash(i);
            canvas.drawArc(arcBounds, i * 30, circumference / 4, false, dashPaint);
        }
        // Requests the next frame from inside draw, so the drawable keeps redrawing while it has a
        // callback and picks up whatever the animators have written.
        invalidateSelf();
    }

    /**
     * Alpha is read from the arc paint alone, and setAlpha writes only that paint, so the track
     * and dot alpha are unaffected.
     */
    @Override
    public int getAlpha() {
        return arcPaint.getAlpha();
    }

    @Override
    public int getIntrinsicHeight() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    @Override
    public int getIntrinsicWidth() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return rotationAnimator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Geometry scales with width alone. For example, with a 48 px intrinsic size and a 4 px
        // stroke, bounds 96 px wide give a stroke of 8, a half stroke of 4, a radius of 44 and a
        // center 48 px in from the left and top.
        int width = bounds.width();
        int globalStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_circle_stroke_width);
        strokeWidth = (int) ((width / (float) getIntrinsicWidth()) * globalStrokeWidth);
        int halfStrokeWidth = (int) Math.ceil(strokeWidth / 2.0f);
        radius = (width / 2f) - halfStrokeWidth;
        centerX = bounds.left + radius + halfStrokeWidth;
        centerY = bounds.top + radius + halfStrokeWidth;
        circumference = (float) (2 * Math.PI * radius);

        float dotLength = circumference / 12f; // 12 dots.
        arcBounds = new RectF(bounds.left + halfStrokeWidth,
                bounds.top + halfStrokeWidth,
                bounds.right - halfStrokeWidth,
                bounds.bottom - halfStrokeWidth
        );

        // apply trackPaint effect only the first time bounds are set.
        if (!pathEffectApplied) {
            // Zero-length dashes spaced one twelfth of the circumference apart, which the round
            // caps turn into twelve dots on the track.
            DashPathEffect pe = new DashPathEffect(new float[]{0, dotLength}, 0);
            trackPaint.setPathEffect(pe);
            pathEffectApplied = true;
        }

        if (arcPaint != null && arcPaint.getStrokeWidth() != strokeWidth) {
            arcPaint.setStrokeWidth(strokeWidth);
            trackPaint.setStrokeWidth(strokeWidth);
            dashPaint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
    }

    public void setColor(@ColorInt int mainColor) {
        color = mainColor;
        arcPaint.setColor(color);
        dashPaint.setColor(color);
        trackPaint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        arcPaint.setColorFilter(cf);
        dashPaint.setColorFilter(cf);
        trackPaint.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Posted to the main looper so the animators start on the main thread whatever thread
        // calls this. The isStarted check keeps a repeated start from restarting the cycle.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!rotationAnimator.isStarted()) {
                    rotationAnimator.start();
                    phaseAnimator.start();
                    fadeAnimator.start();
                }
            }
        });
    }

    @Override
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                rotationAnimator.end();
                phaseAnimator.end();
                fadeAnimator.end();
            }
        });
    }

    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            rotationAnimator.start();
        }
    };
}
