package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device the config depends on.
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A device whose smallest screen width is 600dp or more counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
