package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * Extension property, so it is rebuilt from id on each read and never serialized.
 */
val BizConnectCoupon.url: String
  get() = "https://coupons.example/coupon/$id"
