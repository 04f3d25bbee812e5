/*
 * Shows the launcher icon running the heart_beating animation set and cycles its tint through
 * yellow, blue and black while animating, or stays grey when the animated attribute is false. A
 * counter shared by the listeners on every child animation drives the tint. Visibility changes
 * start or clear the animation.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.R;

import java.util.ArrayList;

public class HeartBeatingView extends ImageView {

    private Context context;
    private AnimationSet heartAnimation;
    private ArrayList<Integer> colors;
    private int colorIndex = 0;
    /**
     * Grey tint used when not animating and after every clearAnimation.
     */
    private int defaultColor = Color.rgb(0xAA, 0xAA, 0xAA);
    private boolean animated = true;

    public HeartBeatingView(Context context) {
        super(context);
        init(context, null);
    }

    public HeartBeatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        colors = new ArrayList<Integer>();

        setImageResource(R.mipmap.ic_launcher);

        colors = new ArrayList<Integer>();
        colors.add(R.color.yellow);
        colors.add(R.color.blue);
        colors.add(R.color.black);

        loadAnimation();

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.HeartBeatingView);

        // Index 0 is the first attribute of the HeartBeatingView styleable; when it is absent,
        // animation stays on.
        if(typedArray.hasValue(0)) {
            animated = typedArray.getBoolean(0, true);
        }

        if(animated) {
            startAnimation(heartAnimation);
        } else {
            setColorFilter(defaultColor);
        }

        typedArray.recycle();
    }

    private void loadAnimation() {
        heartAnimation = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.heart_beating);


        // The counter runs 0 to 11 for three colors at four repeats each. Every child animation's
        // repeat advances it, and the tint changes on multiples of 4: 0 gives yellow, 4 blue, 8
        // black, and 12 wraps back to 0, yellow again.
        int endIndex = colors.size() * 4;

        final AnimationSet animationSet = heartAnimation;
        for (Animation childAnimation : animationSet.getAnimations()) {
            childAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if(colorIndex == endIndex) {
                        colorIndex = 0;
                    }

                    if(colorIndex % 4 == 0) {
                        setColorFilter(getResources().getColor(colors.get(colorIndex / 4)));
                    }

                    colorIndex++;
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible restarts the animation only when animated is set; any other visibility
        // stops it and restores the grey tint.
        if(visibility == View.VISIBLE) {
            if(animated) {
                startAnimation(heartAnimation);
            }
        } else {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void clearAnimation() {
        // Overridden so that stopping the animation leaves the default grey tint rather than the
        // last cycle color.
        super.clearAnimation();
        setColorFilter(defaultColor);
    }
}
