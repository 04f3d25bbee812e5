/*
 * Finds the first "&"-separated item of tracking that matches "actCode=..." and wraps the matched
 * text in an ECActCo. Returns null when tracking is null or empty, or when no item matches.
 */
@file:JvmName("NotificationCmsKt")

package com.yahoo.mobile.client.android.ecauction.notification.models

import com.yahoo.mobile.client.android.ecauction.models.ECActCo

fun NotificationCms.buildActCo(): ECActCo? {
    val key = "actCode"
    tracking.takeIf {
        !it.isNullOrEmpty()
    }?.let { track ->
        val regex = Regex("$key=(.+)")

        track.splitToSequence("&").firstOrNull { item ->
            regex.matches(item)
        }?.let { codeListString ->
            regex.find(codeListString)?.groupValues?.getOrNull(0)
        }
    }?.run {
        return ECActCo().apply {
            actc = this@run
        }
    }

    return null
}
