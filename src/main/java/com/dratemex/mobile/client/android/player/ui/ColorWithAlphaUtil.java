package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Colors of the player UI with part of their opacity taken away.
 */
public final class ColorWithAlphaUtil {

    private ColorWithAlphaUtil() {
    }

    /**
     * The color with its alpha scaled by the ratio, e.g. opaque white and 0.3f give white at 30%.
     */
    @ColorInt
    public static int getColorWithAlpha(@ColorInt int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
