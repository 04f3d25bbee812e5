@file:JvmName("AucInstantUtilKt")

package com.yahoo.mobile.client.android.ecauction.util

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Converts this [LocalDateTime] instance to an [Instant].
 * */
fun LocalDateTime.instant(): Instant =
    atZone(ZoneId.systemDefault()).toInstant()

/**
 * Converts this [Instant] instance to an [LocalDateTime].
 * */
fun Instant.localDateTime(): LocalDateTime =
    atZone(ZoneId.systemDefault()).toLocalDateTime()
