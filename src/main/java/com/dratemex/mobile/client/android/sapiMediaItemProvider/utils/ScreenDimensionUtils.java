package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;

public class ScreenDimensionUtils {

    private static Resources systemResources = Resources.getSystem();

    @VisibleForTesting
    static int getLargestScreenDimensionDp(Resources resources) {
        DisplayMetrics metrics = null;
        if (resources != null) {
            metrics = resources.getDisplayMetrics();
        }

        if (metrics != null) {
            // Adding 0.5 before the int cast rounds to the nearest dp, e.g. 1080 px at density
            // 2.625 gives 411.4, so 411.
            int dpWidth = (int) (metrics.widthPixels / metrics.density + 0.5);
            int dpHeight = (int) (metrics.heightPixels / metrics.density + 0.5);
            return Math.max(dpWidth, dpHeight);
        }
        // Without resources or metrics this falls back to 1920.
        return 1920;
    }

    /**
     * This returns the width in pixels of the device.
     *
     * @return width in pixels
     */
    public static int getDeviceScreenWidth() {
        // Defaults to 1920 when system display metrics are missing.
        int screenWidth = 1920;
        DisplayMetrics displayMetrics = null;
        if (systemResources != null) {
            displayMetrics = systemResources.getDisplayMetrics();
        }
        if (null != displayMetrics) {
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * This will calculate the real device screen size of the default display.
     *
     * @param windowManager window manager whose default display is measured
     * @return Point object with x => width and y => height
     */
    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        // Real size includes system decorations such as the navigation bar, so it can exceed the
        // app's usable area.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Use this method if aspect ratio render rule has been applied otherwise, call
     * {@link #getDeviceScreenHeightWithAspectRatio()}.
     *
     * @param aspectRatio View's aspect ratio.
     *
     * @return device screen height using View's width and aspect ratio.
     */
    public static int getDeviceScreenHeightIfAspectRatioIsPresent(float aspectRatio) {
        int screenHeight = 0;
        // A zero or negative ratio returns 0 instead of dividing.
        if (aspectRatio > 0) {
            screenHeight = (int) (getDeviceScreenWidth() / aspectRatio);
        }
        return screenHeight;
    }

    /**
     * The method is there to get the 16:9 aspect ration of the given width of the view.
     *
     * @return The corresponding height for the 16 : 9 aspect ratio
     */
    public static int getDeviceScreenHeightWithAspectRatio() {
        // 1.7777778 is 16/9, e.g. width 1080 gives height 607.
        return (int) (getDeviceScreenWidth() / 1.7777778F);
    }


    /**
     * Calculates a height for a vertical video based on the Device's width with a aspect ratio of 9:16.
     *
     * @return Device's width * 16 / 9
     */
    public static int getDeviceScreenHeightWithAspectRatioForVerticalVideo() {
        // 0.5625 is 9/16, e.g. width 1080 gives height 1920.
        return (int) (getDeviceScreenWidth() / 0.5625F);
    }

    /**
     * This will return the widest screen dimension of this device adjusted for density.
     *
     * @return the largest dimension of this display in dps. Note that i's possible that the larger dimension of the
     * display could be it's height or width depending on screen orientation and device type, e.g. phone, tablet, tv.
     */
    public static int getMaxScreenWidth() {
        // Reads the system resources on each call instead of the cached field, so the test
        // overload uses the same path.
        return getLargestScreenDimensionDp(Resources.getSystem());
    }
}
