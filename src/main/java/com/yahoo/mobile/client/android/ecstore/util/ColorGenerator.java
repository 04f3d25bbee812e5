/*
 * Holds one fixed palette of color ints per use: L3 categories, L1 category text and L1 category
 * theme. It cycles through each palette so any non-negative position gets a color.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;

public enum ColorGenerator {

    L3_CATEGORY(new int[]{-18176, -6000171, -16731137, -30208, -16721153, -7547568}),
    L1_CATEGORY_TEXT(new int[]{-4247188, -2006647, -9491073, -1475276, -13477741, -14874745, -16670801, -2083547,
            -9204166, -6060949, -14508182, -1732352, -7371395}),
    L1_CATEGORY_THEME(new int[]{-2009964, -943191, -6925920, -277891, -11305537, -11984971, -9843483, -889567,
            -5714115, -2116209, -10108525, -4476247, -27136});

    @NotNull
    private final int[] color;

    ColorGenerator(int[] color) {
        this.color = color;
    }

    @NotNull
    public final int[] getColor() {
        // Returns the enum's own array, so writing into it changes the palette for every caller.
        return color;
    }

    @ColorInt
    public final int getColor(int position) {
        // Wraps by modulo: with the six L3 colors, position 7 picks index 1. A negative position
        // gives a negative index and throws.
        return color[position % color.length];
    }
}
