/*
 * TextView that draws a badge drawable behind its text, scaled about the view's centre by
 * backgroundScale. initialize reads the padding and an optional drawable from the BadgeView
 * styleable, falling back to a default drawable. It also builds 200 ms fade animations and an
 * AnimatorSet that pulses backgroundScale from 1.0 to 1.3 and back through the setter.
 * onSizeChanged fits the drawable inside the view minus the padding, and onDraw paints it before
 * the text. showBadge and hideBadge switch the visibility and the visible flag.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;

/**
 * A custom TextView that draws a badge indicator as Drawable.
 */
public class BadgeView extends TextView {

    private Drawable background;
    private int padding;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Mirrors the last call of showBadge or hideBadge.
     */
    private boolean visible;
    /**
     * Keeps Java's default of 0 until showBadge or the animator sets it. At 0, onDraw scales the
     * background to no size at all.
     */
    private float backgroundScale;
    private AnimatorSet scaleAnimatorSet;
    
    /**
     * ObjectAnimator calls this through the "backgroundScale" property name, so nothing calls it
     * directly. Calling invalidate makes each animation frame repaint.
     */
    @SuppressWarnings("unused")
    public void setBackgroundScale(float backgroundScale) {
        this.backgroundScale = backgroundScale;
        invalidate();
    }

    public BadgeView(Context context) {
        super(context);
        initialize(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        padding = res.getDimensionPixelOffset(R.dimen.badge_background_padding);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BadgeView, 0,
                0);

        // Reads the drawable only when attributes were supplied. Index 0 is the first attribute of
        // the BadgeView styleable.
        if (attrs != null) {
            try {
                background = ta.getDrawable(0);
            } finally {
                ta.recycle();
            }
        }
        
        if (background == null) {
            // mutate gives this view its own drawable state, instead of sharing it with other
            // users of the same resource.
            background = ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.tab_badge_background).mutate();
        }
        
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setDuration(200);
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setDuration(200);
        }
        
        // AnimatorSet.setDuration applies 200 ms to each child. Played one after the other, the
        // pulse lasts 400 ms in total.
        ObjectAnimator in = ObjectAnimator.ofFloat(this, "backgroundScale", 1.0f, 1.3f);
        ObjectAnimator out = ObjectAnimator.ofFloat(this, "backgroundScale", 1.3f, 1.0f);
        
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(200);
        scaleAnimatorSet.playSequentially(in, out);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 40×30 view with padding 4 gives an inner size of 32×22. The bounds are then
        // (4, 4, 36, 26), centred using getWidth and getHeight.
        w -= padding * 2;
        h -= padding * 2;

        Rect bounds = new Rect((getWidth() - w) / 2, (getHeight() - h) / 2,
                (getWidth() + w) / 2, (getHeight() + h) / 2);
        background.setBounds(bounds);
    }

    public final void showBadge(boolean animate) {
        Animation animation = fadeInAnimation;
        // When animated, the whole view fades in and the background pulses. Otherwise the scale is
        // set straight to 1.0, so the badge shows at full size.
        if (animate) {
            startAnimation(animation);
            scaleAnimatorSet.start();
        } else {
            setBackgroundScale(1.0f);
        }
        setVisibility(VISIBLE);
        visible = true;
    }
    
    public final void hideBadge() {
        setVisibility(GONE);
        visible = false;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scales about the centre. restore runs before super.onDraw, so only the background is
        // scaled and the text is not.
        canvas.scale(backgroundScale, backgroundScale, getWidth() / 2, getHeight() / 2);
        background.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }
}
