
/*
 * Answers device questions from system state: which build-in marker file is present, whether the
 * device is one of two Sony models, and whether automatic time and time zone settings are both on.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.File

object PhoneUtils {

private const val LOW_MEMORY_THRESHOLD = 10

/**
 * The last [BuildInType] whose marker file exists under /system/etc/, or [BuildInType.NONE].
 */
val builtinType: BuildInType by lazy {
    var type = BuildInType.NONE
    for (value in BuildInType.values()) {
        // Entries with a null or empty fileName are skipped before the !! dereference.
        if (!TextUtils.isEmpty(value.fileName) && File("/system/etc/", value.fileName!!).exists()) {
            type = value
        }
    }
    type
}

fun isSonyPreloadDevice(): Boolean {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    return (!TextUtils.isEmpty(manufacturer)
            && !TextUtils.isEmpty(model)
            && manufacturer == "Sony"
            && (model == "D5833" || model == "D6653"))
}

/**
 * The default of 1 means a missing setting counts as enabled.
 */
private val isEnableAutoTime: Boolean
    get() = 1 == Settings.Global.getInt(
        ECSuperEnvironment.context.contentResolver,
        Settings.Global.AUTO_TIME, 1
    )

private val isEnableAutoTimeZone: Boolean
    get() = 1 == Settings.Global.getInt(
        ECSuperEnvironment.context.contentResolver,
        Settings.Global.AUTO_TIME_ZONE, 1
    )

/**
 * True only when both settings read as 1 (or are unset).
 */
fun canTrustLocalTime(): Boolean {
    return isEnableAutoTime && isEnableAutoTimeZone
}
}
