package com.valsatec.mobile.vrm.redux.utils

import android.os.SystemClock

/**
 * Clock of the VRM logic: wall time for reports, uptime for Handler scheduling.
 */
open class TimeService {
    open val timeMs: Long
        get() = System.currentTimeMillis()

    open fun getUptimeMs(): Long = SystemClock.uptimeMillis()
}
