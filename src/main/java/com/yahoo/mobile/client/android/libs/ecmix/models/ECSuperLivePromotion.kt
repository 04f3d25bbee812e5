/*
 * Parcelable promotion window in epoch seconds, with an allow list and interval, that reports
 * whether it is running right now.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.threeten.bp.Instant

@Parcelize
data class ECSuperLivePromotion(
  val allowList: Set<String> = setOf(),
  val startTime: Long = 0L,
  val endTime: Long = 0L,
  val interval: Long = 0L
) : Parcelable {

  fun isOngoing(): Boolean {
    val start = Instant.ofEpochSecond(this.startTime)
    val end = Instant.ofEpochSecond(this.endTime)
    val current = Instant.now()
    // Both bounds are exclusive, so the default zero start and end times always give false.
    return start.isBefore(current) && end.isAfter(current)
  }
}
