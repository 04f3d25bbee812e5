package com.yahoo.mobile.client.share.sidebar.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen measures used by the sidebar layout.
 */
public final class SidebarUtil {

    private SidebarUtil() {
    }

    /**
     * Converts density independent pixels to pixels of this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A tablet is a screen of the large or extra large size class.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
