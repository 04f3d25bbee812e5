/*
 * Holds cover image URLs, an active flag and a version. Its publish, start and end times are kept
 * as strings of seconds and read back as milliseconds.
 */
package com.yahoo.mobile.client.android.ecstore.models

import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

data class CoverImage(
    @JvmField val backgroundImageUrl: String? = null,
    @JvmField val foregroundImageUrl: String? = null,
    private val publishTime: String? = null,
    private val startTime: String? = null,
    private val endTime: String? = null,
    @JvmField val isActive: Boolean = false,
    @JvmField val version: Int = 0
) {
    /**
     * Missing or non-numeric text gives 0, so "1500" becomes 1500000 ms.
     */
    val startTimeMillis: Long
        get() = TimeUnit.SECONDS.toMillis(startTime?.toLongOrNull() ?: 0)

    val endTimeMillis: Long
        get() = TimeUnit.SECONDS.toMillis(endTime?.toLongOrNull() ?: 0)

    val publishTimeInMillis: Long
        get() = TimeUnit.SECONDS.toMillis(publishTime?.toLongOrNull() ?: 0)
}
