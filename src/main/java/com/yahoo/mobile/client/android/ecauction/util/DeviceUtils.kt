/*
 * Reads device facts from the app-wide ECSuperEnvironment: memory class, window sizes of the
 * foreground activity, tablet screen class and the Android ID. Each property is recomputed on
 * every read rather than cached, so values follow the current foreground activity and
 * configuration.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.provider.Settings

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getNavigationBarHeight

@StabilityInferred(parameters = 1)
object DeviceUtils {

    val isLowRamDevice: Boolean
        get() {
            // If the service lookup gives no ActivityManager, the device is reported as not
            // low-RAM.
            val activityManager =
                ECSuperEnvironment.context.getSystemService(Context.ACTIVITY_SERVICE)
            return (activityManager as? ActivityManager)?.isLowRamDevice ?: false
        }

    /**
     * Retrieve the device size with navigation bar excluded from the height.
     */
    val deviceSize: Point
        get() {
            // Stays (0, 0) when there is no foreground activity, so callers get a zero size rather
            // than null.
            val point = Point()
            ECSuperEnvironment.foregroundActivity?.run {
                val bounds = ECSuperViewUtils.getCurrentWindowBounds(this)
                // Insets are null before the decor view is attached, and then nothing is
                // subtracted; e.g. bounds 1080x2400 with a 126 px bar give 1080x2274.
                val navigationBarHeight = window.decorView
                    .let(ViewCompat::getRootWindowInsets)
                    ?.getNavigationBarHeight()
                    ?: 0

                point.set(
                    /* x = */ bounds.width(),
                    /* y = */ bounds.height() - navigationBarHeight
                )
            }
            return point
        }

    val deviceRealSize: Point
        get() {
            val point = Point()
            ECSuperEnvironment.foregroundActivity?.run {
                val bounds = ECSuperViewUtils.getCurrentWindowBounds(this)
                point.set(
                    /* x = */ bounds.width(),
                    /* y = */ bounds.height()
                )
            }
            return point
        }

    /**
     * The infix and binds tighter than >=, so the size bits are masked first and the result is
     * true for large and xlarge layouts.
     */
    val isTablet: Boolean
        get() = ECSuperEnvironment.context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * The device's Android ID, the value sent as the X-Yahoo-Unique-Device-Id header.
     */
    @JvmStatic
    fun getDeviceUUID(): String =
        Settings.Secure.getString(ECSuperEnvironment.context.contentResolver, Settings.Secure.ANDROID_ID)
}
