/*
 * Plays vibration patterns through the system vibrator, which is fetched once from the application
 * context when the class loads.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.os.Vibrator;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;

public class VibrationUtils {

    private static final Vibrator vibrator = (Vibrator) ECAuctionApplication
            .getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

    /**
     * List out all potential vibration patterns in the place
     */
    public static final long[] VIB_TWICE = new long[] { 0, 100, 100, 100 };

    public static void vibrate(long[] pattern) {
        // A repeat index of -1 plays the pattern once without looping.
        vibrator.vibrate(pattern, -1);
    }

}
