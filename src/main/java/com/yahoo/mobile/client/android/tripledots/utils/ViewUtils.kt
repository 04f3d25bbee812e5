package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.annotation.RequiresApi
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Adapts window sizing and image URL checks; sizes are read from the application context on every
 * access.
 */
object ViewUtils {
    private fun isFirebaseUrl(imageUrl: String): Boolean {
        val urlParsed = Uri.parse(imageUrl)
        // Needs https and an exact host match, so plain http or any other host is rejected.
        return URLUtil.isHttpsUrl(imageUrl) && urlParsed.host == "firebasestorage.googleapis.com"
    }

    private fun isYImageUrl(imageUrl: String): Boolean {
        val urlParsed = Uri.parse(imageUrl)
        // Accepts an https host equal to this domain or a subdomain of it; a URL with no host gives false.
        return URLUtil.isHttpsUrl(imageUrl) &&
            (urlParsed.host?.let { it == "yimg.com" || it.endsWith(".yimg.com") } ?: false)
    }

    // Util which extracts height as per the platform version.
    // Issue in platform below sdk 30, bounds are not available.
    val screenHeight: Int
        get() {
            val windowManager = ContextRegistry
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val (insets, bounds) = getWindowInsetsAndBounds(windowManager)
                // Window bounds minus navigation bar and cutout insets, e.g. a 2400 px tall window
                // with top 0 and bottom 126 gives 2274. The status bar is not subtracted.
                return bounds.height() - (insets.top + insets.bottom)
            } else {
                val metrics = DisplayMetrics()
                val display: Display = windowManager.defaultDisplay
                display.getMetrics(metrics)
                // Older platforms lack window metrics, so the default display's metrics are used
                // instead.
                return metrics.heightPixels
            }
        }

    // Util which extracts width as per the platform version.
    // Issue in platform below sdk 30, bounds are not available.
    val screenWidth: Int
        get() {
            val windowManager = ContextRegistry
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val (insets, bounds) = getWindowInsetsAndBounds(windowManager)
                // Same as height, using left and right insets, e.g. 1080 wide with 0 and 0 insets
                // gives 1080.
                return bounds.width() - (insets.left + insets.right)
            } else {
                val metrics = DisplayMetrics()
                val display: Display = windowManager.defaultDisplay
                display.getMetrics(metrics)
                return metrics.widthPixels
            }
        }

    // Util which extracts pair of windowInsets and bounds for above sdk 30 as Api for windowMetrics
    // is unavailable below that.
    @RequiresApi(Build.VERSION_CODES.R)
    @Suppress("DEPRECATION")
    fun getWindowInsetsAndBounds(
        windowManager: WindowManager
    ): Pair<android.graphics.Insets, Rect> {
        val windowMetrics = windowManager.currentWindowMetrics
        // Insets are taken even while the bars are hidden, so the size does not change when the
        // bars are shown or hidden.
        val windowInsets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            android.view.WindowInsets.Type.navigationBars() or android.view.WindowInsets.Type.displayCutout()
        )
        val bounds = windowMetrics.bounds
        return Pair(windowInsets, bounds)
    }

    /**
     * A helper function used to check the image url has a supported host name.
     *
     * if enableHostValidation is false, or the url is null or not a network url,
     * the url is accepted.
     */
    fun shouldLoadImageUrl(imageUrl: String?, enableHostValidation: Boolean = true): Boolean {
        // Only a network URL with validation enabled is checked against the hosts; everything else
        // passes.
        return if (imageUrl == null || !enableHostValidation || !URLUtil.isNetworkUrl(imageUrl)) {
            // null url, non-network url or enableHostValidation is not enabled, load image
            true
        } else {
            // validate all the supported image host
            enableHostValidation && (isYImageUrl(imageUrl) || isFirebaseUrl(imageUrl))
        }
    }
}
