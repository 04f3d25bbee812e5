package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private static final float SCALE_ORIGIN = 1f;
    private static final float SCALE_TARGET = 1.3f;

    /**
     * Static, so every instance shares the value read by the latest constructed badge.
     */
    private static int BADGE_BACKGROUND_PADDING;

    /**
     * Shared by all badges and created once; starting one on a badge can affect another using the
     * same animation.
     */
    private static Animation fadeIn;
    private static Animation fadeOut;

    private static int ANIM_DURATION = 200;

    private Drawable bgDrawable;
    private boolean isShown;
    /**
     * Starts at the origin scale, so the background is drawn at full size until a scale is set.
     */
    private float backgroundScale = SCALE_ORIGIN;
    private AnimatorSet scaleAnimatorSet;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Padding must be read before onSizeChanged, which uses it to shrink the background
        // bounds.
        BADGE_BACKGROUND_PADDING = context.getResources().getDimensionPixelOffset(R.dimen.sto_badge_background_padding);
        // mutate() keeps bounds and state changes on this badge's drawable from affecting other
        // users of the same resource.
        bgDrawable = ContextCompat.getDrawable(context, R.drawable.sto_tab_badge_background).mutate();

        if (fadeIn == null) {
            fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(ANIM_DURATION);
        }

        if (fadeOut == null) {
            fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(ANIM_DURATION);
        }

        // The property name must match setBackgroundScale, which is kept by @Keep so the animator
        // finds it by reflection.
        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofFloat(BadgeView.this, "backgroundScale", SCALE_ORIGIN,
                SCALE_TARGET);
        ObjectAnimator scaleBackAnimator = ObjectAnimator.ofFloat(BadgeView.this, "backgroundScale", SCALE_TARGET,
                SCALE_ORIGIN);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(ANIM_DURATION);
        // Plays scale up then back, so the set lasts two durations of 200 ms.
        scaleAnimatorSet.playSequentially(scaleUpAnimator, scaleBackAnimator);
    }

    /**
     * Decrement the {@link BadgeView}'s count value by the amount given.
     *
     * @param offset
     *            the amount by which to decrement the {@link BadgeView}'s
     *            current count value.
     * @return the decremented count value.
     */
    public int decrement(int offset) {
        return increment(-offset);
    }

    /**
     * @return Returns the badge background.
     */
    public Drawable getBadgeBackground() {
        return bgDrawable;
    }

    /**
     * Hide the {@link BadgeView} using a fading animation that can also be cancelled if necessary.
     *
     * @param animate
     *            flag that prevents the hiding animation from taking place
     *            when needed.
     */
    public void hide(boolean animate) {
        hide(animate, fadeOut);
    }

    /**
     * Increment the {@link BadgeView}'s count value by the amount given.
     *
     * @param offset
     *            the amount by which to increment the {@link BadgeView}'s
     *            current count value.
     * @return the incremented count value.
     */
    public int increment(int offset) {
        // Text that is not an integer counts as 0.
        CharSequence currentText = getText();
        int current = 0;
        if (currentText != null) {
            try {
                current = Integer.parseInt(currentText.toString());
            } catch (NumberFormatException e) {
                // Ignore exception
            }
        }
        current += offset;
        setText(String.valueOf(current));
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scales around the view center so the pulse grows evenly on all sides.
        canvas.scale(backgroundScale, backgroundScale, getWidth() / 2, getHeight() / 2);
        bgDrawable.draw(canvas);
        canvas.restore();

        // Background is drawn first so the count text lies on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Also update background size
        int bgWidth = width - BADGE_BACKGROUND_PADDING * 2;
        int bgHeight = height - BADGE_BACKGROUND_PADDING * 2;
        Rect rect = new Rect((width - bgWidth) / 2, (height - bgHeight) / 2, (width + bgWidth) / 2,
                (height + bgHeight) / 2);
        bgDrawable.setBounds(rect);

    }

    @Keep
    public void setBackgroundScale(float scale) {
        backgroundScale = scale;
        invalidate();
    }

    /**
     * Customise the badge's background {@link Drawable}.
     *
     * @param w
     *            the background for the badge
     */
    public void setBadgeBackground(Drawable w) {
        if (w != null) {
            // A null drawable is ignored and the current background kept.
            w.setBounds(bgDrawable.getBounds());
            bgDrawable = w;
            invalidate();
        }
    }

    /**
     * Show the {@link BadgeView} using a fading animation that can also be cancelled if necessary.
     *
     * @param animate
     *            flag that prevents the showing animation from taking place
     *            when needed.
     */
    public void show(boolean animate) {
        show(animate, fadeIn);
    }

    private void hide(boolean animate, Animation anim) {
        // The view is set GONE before the fade starts.
        setVisibility(View.GONE);
        if (animate) {
            startAnimation(anim);
        }
        isShown = false;
    }



    public void show(Animation anim) {
        show(true, anim);
    }

    private void show(boolean animate, Animation anim) {
        if (animate) {
            startAnimation(anim);
            scaleAnimatorSet.start();
        }
        setVisibility(View.VISIBLE);
        isShown = true;
    }

}
