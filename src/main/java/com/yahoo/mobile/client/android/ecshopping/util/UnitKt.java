package com.yahoo.mobile.client.android.ecshopping.util;

public final class UnitKt {
    /**
     * Converts a dp value to pixels.
     */
    public static final int getDp(int value) {
        return ViewUtils.dpToPx(value);
    }

    /**
     * Converts a dp value to pixels.
     */
    public static final int getDp(float value) {
        return ViewUtils.dpToPx(value);
    }
}
