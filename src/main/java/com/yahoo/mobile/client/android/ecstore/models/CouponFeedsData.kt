/*
 * Wraps a CouponFeeds read from the response's "Result" key.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class CouponFeedsData(@SerializedName("Result") val result: CouponFeeds? = null)
