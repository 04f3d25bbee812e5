package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * A coupon issued by a biz connect entity. The *Ts fields are epoch times in seconds, as strings.
 */
@Parcelize
data class BizConnectCoupon(
    val id: String? = null,
    val title: String? = null,
    val image: BizConnectImage? = null,
    val status: Status? = null,
    val entity: TDSBizConnectEntity? = null,
    val acquireStartTs: String? = null,
    val acquireEndTs: String? = null,
    val redeemStartTs: String? = null,
    val redeemEndTs: String? = null,
    val isAllRedeemed: Boolean = false
) : Parcelable {

    /**
     * Where the coupon stands in its acquire period. An unlisted wire value reads as null.
     */
    enum class Status {
        @SerializedName("NOT_STARTED")
        NOT_STARTED,

        @SerializedName("STARTED")
        STARTED,

        @SerializedName("ENDED")
        ENDED
    }
}

/**
 * Extension property, so it is rebuilt from id on each read and never serialized.
 */
val BizConnectCoupon.url: String
  get() = "https://coupons.example/coupon/$id"
