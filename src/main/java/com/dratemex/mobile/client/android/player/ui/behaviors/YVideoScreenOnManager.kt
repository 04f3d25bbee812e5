package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.view.WindowManager
import java.util.WeakHashMap

/**
 * Keeps an activity's screen on while at least one of its players asks for it. Each request to
 * keep the screen on is counted per activity; the screen may turn off again once every request
 * has been withdrawn.
 */
class YVideoScreenOnManager private constructor() {

    private val requests = WeakHashMap<Activity, Int>()

    @Synchronized
    fun toggleKeepScreenOn(activity: Activity?, keepOn: Boolean) {
        activity ?: return
        val count = requests[activity] ?: 0
        if (keepOn) {
            requests[activity] = count + 1
            if (count == 0) {
                activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else if (count > 0) {
            if (count == 1) {
                requests.remove(activity)
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                requests[activity] = count - 1
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = YVideoScreenOnManager()
    }
}
