/*
 * Holds the acquire outcome for one coupon, keyed by couponId.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.google.gson.annotations.SerializedName

data class BizConnectCouponAcquireStatus(
    val couponId: String? = null,
    val status: Status? = null
) {

  /**
   * ALREADY_ACQUIRED and ACQUIRING tie at priority 1, and LIMIT_EXCEEDED (2) ranks below EXPIRED
   * despite being declared after it.
   */
  enum class Status(val priority: Int) {
    @SerializedName("OK") OK(0),
    @SerializedName("ALREADY_ACQUIRED") ALREADY_ACQUIRED(1),
    @SerializedName("EXPIRED") EXPIRED(3),
    @SerializedName("TOO_EARLY") TOO_EARLY(4),
    @SerializedName("LIMIT_EXCEEDED") LIMIT_EXCEEDED(2),
    ACQUIRING(1),
    ERROR(99)
  }
}
