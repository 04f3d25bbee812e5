package com.yahoo.mobile.client.android.monocle.util

import android.content.res.Resources

/**
 * Width of the screen in pixels, from the system display metrics.
 */
internal fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
