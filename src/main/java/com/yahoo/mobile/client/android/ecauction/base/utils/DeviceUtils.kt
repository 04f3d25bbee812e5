package com.yahoo.mobile.client.android.ecauction.base.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic

object DeviceUtils {
    /**
     * Returns the size of the displayable screen area of the device.
     * [Point] instance
     *
     * @param context current context
     */
    @JvmStatic
    fun getDeviceSize(context: Context): Point {
        // The size is cached on first call and never refreshed, so it reflects the display at that
        // moment.
        if (size == null) {
            init(context)
        }
        // A copy is returned so callers cannot change the cached size.
        return Point(size!!)
    }

    private var size: Point? = null

    private fun init(context: Context) {
        size = Point()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // If no WindowManager is available, the cached size stays at 0x0.
        wm?.defaultDisplay?.getSize(size)
    }

    @JvmStatic
    @VisibleForTesting
    fun setSize(size: Point?) {
        // Passing null makes the next getDeviceSize call read the display again.
        this.size = size
    }
}
