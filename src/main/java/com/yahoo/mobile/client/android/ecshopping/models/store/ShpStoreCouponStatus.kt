/*
 * Lists a coupon's time status; Gson maps each SerializedName string to its constant.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

enum class ShpStoreCouponStatus {
    @SerializedName("NotStart")
    NOT_START,
    @SerializedName("OnGoing")
    ONGOING,
    @SerializedName("Finished")
    FINISHIED
}
