/*
 * Holds a cover image's background and foreground URLs with start, end and publish times, and
 * exposes startTimeMs and endTimeMs as the TimeLimited from and to values.
 */
package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.model.TimeLimited

@Keep
@StabilityInferred(parameters = 1)
data class ECSuperCoverImage(
    val backgroundImageUrl: String?,
    val foregroundImageUrl: String?,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val publishTimeInMs: Long
) : TimeLimited {
    override val from: Long = startTimeMs
    override val to: Long = endTimeMs
}
