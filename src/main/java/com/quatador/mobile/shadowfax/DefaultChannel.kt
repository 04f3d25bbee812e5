package com.quatador.mobile.shadowfax

import android.app.NotificationManager

/**
 * Settings of the default notification channel; the importance is given by its level name.
 */
class DefaultChannel(
    val id: String = "sdfx.psa_default_channel",
    val name: String = "General",
    val desc: String = "",
    importanceName: String = "IMPORTANCE_DEFAULT"
) {
    val importance: Int = when (importanceName) {
        "IMPORTANCE_NONE" -> NotificationManager.IMPORTANCE_NONE
        "IMPORTANCE_MIN" -> NotificationManager.IMPORTANCE_MIN
        "IMPORTANCE_LOW" -> NotificationManager.IMPORTANCE_LOW
        "IMPORTANCE_HIGH" -> NotificationManager.IMPORTANCE_HIGH
        else -> NotificationManager.IMPORTANCE_DEFAULT
    }
}
