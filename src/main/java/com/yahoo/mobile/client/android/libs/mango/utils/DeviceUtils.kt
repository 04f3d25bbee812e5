package com.yahoo.mobile.client.android.libs.mango.utils

import android.content.Context
import android.graphics.Point

object DeviceUtils {

    /**
     * The screen size in pixels for the current orientation (x is the width).
     */
    @JvmStatic
    fun getDeviceSize(context: Context?): Point {
        val metrics = (context ?: return Point()).resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
