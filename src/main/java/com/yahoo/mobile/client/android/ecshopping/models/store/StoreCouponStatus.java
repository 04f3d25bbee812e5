/*
 * Gives a coupon's lifecycle status. Gson maps the JSON strings NotStart, OnGoing and Finished to
 * these constants through SerializedName.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.google.gson.annotations.SerializedName;

public enum StoreCouponStatus {
    @SerializedName("NotStart")
    NOT_START,

    @SerializedName("OnGoing")
    ONGOING,

    @SerializedName("Finished")
    FINISHIED,
}
