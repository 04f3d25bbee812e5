package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.graphics.Rect
import android.util.TypedValue
import androidx.annotation.Dimension
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import androidx.window.layout.WindowMetricsCalculator
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getNavigationBarHeight
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getStatusBarHeight

object ECSuperViewUtils {
    /**
     * Get the system ActionBar height in pixels.
     */
    val actionBarHeight: Int
        get() {
            val context = ECSuperEnvironment.context
            val tv = TypedValue()
            // resolveAttribute returns false when the theme has no actionBarSize, and the height
            // is then 0 rather than an error. Otherwise the dimension is converted to pixels with
            // the current display metrics.
            return when (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                true -> TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
                false -> 0
            }
        }

    /**
     * A replacement of the deprecated API to get the current bounds of the given Activity.
     *
     * @param activity The host Activity
     * @return Activity bounds in pixels
     */
    fun getCurrentWindowBounds(
        activity: Activity
    ): Rect = WindowMetricsCalculator
        .getOrCreate()
        .computeCurrentWindowMetrics(activity)
        .bounds

    /**
     * A replacement of the deprecated API to get the current bounds of the foreground Activity.
     *
     * @see ECSuperViewUtils.getCurrentWindowBounds
     */
    fun getForegroundActivityWindowBounds(): Rect? = ECSuperEnvironment.foregroundActivity?.let {
        // Null when no Activity is in the foreground.
        getCurrentWindowBounds(it)
    }

    /**
     * Get the screen width in pixels.
     */
    val screenWidth: Int
        get() = ECSuperEnvironment.context.resources.displayMetrics.widthPixels

    /**
     * Get the status bar height in pixels.
     */
    val statusBarHeight: Int
        get() = ECSuperEnvironment.foregroundActivity?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getStatusBarHeight() ?: 0

    /**
     * Get the tab bar height in pixels.
     */
    fun getTabBarHeight() =
        ECSuperEnvironment.context.resources.getDimensionPixelOffset(R.dimen.ecsuper_tab_bar_default_height)
    /**
     * Get the height of the window in pixels. Note that this height may include the
     * status bar and navigation bar depending on the flags passed to the window manager.
     */
    fun getWindowHeight(
        activity: Activity,
        includeSystemBarInsets: Boolean = true
    ): Int {
        // These are the full window bounds, which still include the system bars.
        var windowHeight: Int = getCurrentWindowBounds(activity).height()
        when (includeSystemBarInsets) {
            true -> return windowHeight
            false -> {
                // If the decor view has no root insets yet, each bar counts as 0, and the full
                // height is returned unchanged.
                val statusBarHeight = activity.window?.decorView
                    ?.let { ViewCompat.getRootWindowInsets(it) }?.getStatusBarHeight() ?: 0
                val navigationBarHeight = activity.window?.decorView
                    ?.let { ViewCompat.getRootWindowInsets(it) }?.getNavigationBarHeight() ?: 0
                // For example, 2400 px bounds with a 100 px status bar and a 130 px navigation bar
                // give 2170 px.
                windowHeight -= statusBarHeight + navigationBarHeight
                return windowHeight
            }
        }
    }

    /**
     * Get the window inches of a given activity
     */
    fun getWindowInches(activity: Activity) = ECSuperWindowInchesCalculator().getInches(activity)

    /**
     * Convert px unit to dp unit
     */
    @Dimension(unit = Dimension.DP)
    fun pxToDp(@Px px: Int) = (px / ECSuperEnvironment.context.resources.displayMetrics.density).toInt()

    /**
     * Get the width of the window in pixels.
     *
     * It doesn't provide options to exclude window insets because insets don't add padding to
     * screen's width in the most of cases.
     */
    fun getWindowWidth(activity: Activity) = getCurrentWindowBounds(activity).width()
}
