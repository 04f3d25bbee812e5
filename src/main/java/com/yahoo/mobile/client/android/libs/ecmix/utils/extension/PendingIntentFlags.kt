package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.app.PendingIntent
import android.os.Build

/**
 * Adds the mutability flag that API 23+ knows to these [PendingIntent] flags: FLAG_MUTABLE when
 * [isMutable] (API 31+, e.g. for fill-in intents), otherwise FLAG_IMMUTABLE.
 */
fun Int.appendMutabilityFlag(isMutable: Boolean = false): Int = when {
    isMutable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> this or PendingIntent.FLAG_MUTABLE
    isMutable -> this
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> this or PendingIntent.FLAG_IMMUTABLE
    else -> this
}

@JvmName("appendMutabilityFlagTo")
fun appendMutabilityFlag(flags: Int, isMutable: Boolean = false): Int = flags.appendMutabilityFlag(isMutable)
