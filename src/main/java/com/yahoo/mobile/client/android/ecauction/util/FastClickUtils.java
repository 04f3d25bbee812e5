package com.yahoo.mobile.client.android.ecauction.util;

public class FastClickUtils {

    /**
     * Shared by every caller, so a click anywhere resets the window for all others.
     */
    private static long mLastClickTime = 0;

    /**
     * Check fast click
     * @param thresholdMillis threshold(ms)
     * @return true: is fast click, false: not fast click
     */
    public static boolean isFastClick(final int thresholdMillis) {

        long now = System.currentTimeMillis();
        // Every call records the time, even a fast click, so repeated rapid taps keep counting as
        // fast.
        long timeDelta = now - mLastClickTime;
        mLastClickTime = now;
        // Zero or negative deltas (same millisecond or clock moved back) count as not fast; with
        // 1000 a second tap 400 ms later is fast.
        return 0 < timeDelta && timeDelta < thresholdMillis;
    }

    /**
     * Check fast click with default threshold(1000ms)
     * @return true: is fast click, false: not fast click
     */
    public static boolean isFastClick() {

        return isFastClick(1000);
    }
}
