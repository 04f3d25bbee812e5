package com.dratemex.mobile.client.android.player.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Finds the activity of a view's context and turns sensor angles into screen orientations.
 */
object ActivityUtil {

    /**
     * @return the activity the context is or wraps, or null when there is none
     */
    @JvmStatic
    fun scanForActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    /**
     * Turns the angle of an orientation listener into the screen orientation nearest to it:
     * 0 portrait, 90 reverse landscape, 180 reverse portrait, 270 landscape, each within 45
     * degrees. An unknown angle stays [OrientationEventListener.ORIENTATION_UNKNOWN].
     */
    @JvmStatic
    fun angleToOrientation(angle: Int): Int {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return OrientationEventListener.ORIENTATION_UNKNOWN
        }
        return when ((angle + 45) % 360 / 90) {
            0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
