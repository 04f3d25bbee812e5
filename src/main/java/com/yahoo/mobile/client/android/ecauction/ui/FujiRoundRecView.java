/*
 * A pill-shaped view that keeps two GradientDrawables, one for the enabled state and one for the
 * disabled state. Each measure pass sets their corner radius to half the measured height, and
 * setEnabled swaps between them as the background. If the view already has a GradientDrawable
 * background when it is constructed, that background replaces the enabled drawable, so it also
 * gets rounded.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.R;

/*
 * A view consisting of a button like rectangle
 * which has radius of half of height.
 */
public class FujiRoundRecView extends View {
    /**
     * Only a GradientDrawable offers setCornerRadius, which onMeasure needs.
     */
    GradientDrawable enabledBackground;
    GradientDrawable disabledBackground;

    public FujiRoundRecView(Context context) {
        super(context);

        // This may be replaced straight away by cacheBackground.
        enabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);
        disabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);

        cacheBackground();
    }

    public FujiRoundRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        enabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);
        disabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);

        cacheBackground();
    }

    public FujiRoundRecView(Context context, AttributeSet attrs) {
        super(context, attrs);

        enabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);
        disabledBackground = (GradientDrawable)getResources().getDrawable(R.drawable.round_rec_disabled);

        cacheBackground();
    }

    /**
     * Background types other than GradientDrawable leave the loaded drawable in place.
     */
    private void cacheBackground() {
        if (getBackground() instanceof GradientDrawable) {
            enabledBackground = (GradientDrawable)getBackground();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is valid only after super.onMeasure. Example: a height of 48 gives
        // radius 24, and 49 also gives 24 because of integer division.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // set the radius
        enabledBackground.setCornerRadius(getMeasuredHeight()/2);
        disabledBackground.setCornerRadius(getMeasuredHeight()/2);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The drawable swapped in already carries the radius from the last measure pass.
        setBackground(enabled ? enabledBackground : disabledBackground);
    }
}
