package com.yahoo.mobile.client.android.ecshopping.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A layer drawable that tints its layers with the selected or the normal color
 * depending on its state
 *
 */
public class StateDrawable extends LayerDrawable {
    private int mNormalColor;
    private int mSelectedColor;

    public StateDrawable(Drawable[] layers) {
        super(layers);
    }

    /**
     * Always stateful, so the framework delivers state changes and the tint can follow selection.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    public StateDrawable(int selectedColor, int normalColor, Drawable[] layers) {
        super(layers);
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        // A selected state decides the color wherever it stands in the array; otherwise any
        // other non-accelerated state sets the normal color. An empty array leaves the filter unchanged.
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                super.setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            } else if (state == android.R.attr.state_accelerated) {
                // purposely left blank
                // do nothing
            } else {
                super.setColorFilter(mNormalColor, PorterDuff.Mode.SRC_ATOP);
                // The built string is never used.
                new StringBuilder().append("other than selected:").append(state);
            }
        }
        return super.onStateChange(states);
    }
}
