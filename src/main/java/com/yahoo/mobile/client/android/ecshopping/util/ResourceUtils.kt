package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.DimenRes
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * Resource and screen metrics of the older Shopping generation, read through the application
 * context so callers need no context of their own.
 */
object ResourceUtils {

    @JvmStatic
    fun getResources(): Resources = ECSuperEnvironment.context.resources

    @JvmStatic
    fun getDimen(@DimenRes id: Int): Int = getResources().getDimensionPixelSize(id)

    /**
     * Height of the status bar from the system dimension, 0 when the system has none.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int = getSystemDimen("status_bar_height")

    /**
     * Height of the navigation bar from the system dimension, 0 when the system has none.
     */
    @JvmStatic
    fun getNavigationBarHeight(): Int = getSystemDimen("navigation_bar_height")

    /**
     * Height of the action bar from the theme's actionBarSize, 0 when the theme has none.
     */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val typedValue = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        } else {
            0
        }
    }

    /**
     * Full size of the default display in pixels: x is the width and y the height.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getScreenSize(): Point {
        val size = Point()
        val windowManager = ECSuperEnvironment.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            windowManager.defaultDisplay.getRealSize(size)
        } else {
            val metrics = getResources().displayMetrics
            size.set(metrics.widthPixels, metrics.heightPixels)
        }
        return size
    }

    val screenSize: Point
        @JvmName("screenSize")
        get() = getScreenSize()

    private fun getSystemDimen(name: String): Int {
        val resources = getResources()
        val resourceId = resources.getIdentifier(name, "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
