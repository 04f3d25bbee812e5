/*
 * Holds a winning bidder as parcelable data. Every field but ecid is nullable and defaults to
 * null, and the nested Order and Executor types travel with it.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class AucWonBidder(
  val ecid: String,
  val rating: Int? = null,
  val nickname: String? = null,
  val dueDateTime: String? = null,
  val isOverdue: Boolean? = null,
  val order: Order? = null,
  val npbs: Executor? = null
) : Parcelable {

  @Keep
  enum class Executor(val value: String) {
    @SerializedName("buyer")
    BUYER("buyer"),

    @SerializedName("system")
    SYSTEM("system")
  }

  @Keep
  @Parcelize
  data class Order(
    val id: String,
    val isPaid: Boolean,
    @SerializedName("isCanceled")
    val isCancelled: Boolean,
    @SerializedName("isCanceledBySeller")
    val isCancelledBySeller: Boolean
  ) : Parcelable
}
