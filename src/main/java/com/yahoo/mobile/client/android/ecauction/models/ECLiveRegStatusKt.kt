/*
 * Counts a registration as activated when its status is exactly active, expired or suspended.
 */
@file:JvmName("ECLiveRegStatusKt")

package com.yahoo.mobile.client.android.ecauction.models

fun ECLiveRegStatus.isActivated(): Boolean {
    return regStatus == "active" || regStatus == "expired" || regStatus == "suspended"
}
