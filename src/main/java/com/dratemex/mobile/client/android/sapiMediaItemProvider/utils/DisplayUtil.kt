/*
 * Reports whether a second display is attached. With multi-display checking enabled in the
 * provider config, only a display flagged as a presentation display counts. Otherwise any display
 * count above one does, and a null display array counts as connected.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils

import android.hardware.display.DisplayManager
import android.view.Display

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig

import kotlin.jvm.JvmStatic

object DisplayUtil {
    @JvmStatic
    fun isExternalDisplayConnected(displayManager: DisplayManager): Boolean {
        return if (displayManager.displays != null) {
            val config = SapiMediaItemProviderConfig.getInstance()
            if (config.isMultiDisplayCheckSupported) {
                for (i in displayManager.displays) {
                    // A nonzero bitwise AND means the presentation flag bit is set on this
                    // display.
                    if (i.flags and Display.FLAG_PRESENTATION != 0) {
                        return true
                    }
                }
                false
            } else {
                // For example, a device with only its built-in screen has size 1 and returns
                // false.
                displayManager.displays.size > 1
            }
        } else {
            true
        }
    }
}
