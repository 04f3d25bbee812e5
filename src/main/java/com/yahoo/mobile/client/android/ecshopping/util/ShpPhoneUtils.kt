/*
 * Detects a preinstalled build by looking for a marker file under /system/etc; each enum entry
 * pairs that file name with an affiliate string.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.compose.runtime.internal.StabilityInferred

import java.io.File

/**
 * Phone Utility
 */
@StabilityInferred(parameters = 1)
object ShpPhoneUtils {

    val builtinType: BuildInType
        get() {
            // Entries are checked in declaration order and the first existing file wins; NONE has
            // no file name, so it is skipped and only returned as the fallback.
            for (type in BuildInType.entries) {
                type.fileName?.takeIf { it.isNotEmpty() }?.let {
                    if (File("/system/etc/", it).exists()) {
                        return type
                    }
                }
            }
            return BuildInType.NONE
        }

    enum class BuildInType(val fileName: String?, val affiliate: String?) {
        NONE(null, null),
        ASUS_PHONE("shopping_builtin.asus_phone", "asus_phone"),
        ASUS_TABLET("shopping_builtin.asus_tablet", "asus_tablet")
    }
}
