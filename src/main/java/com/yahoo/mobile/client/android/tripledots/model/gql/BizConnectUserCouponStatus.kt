/*
 * Maps coupon status names onto enum constants. Gson matches each constant by its SerializedName,
 * and each constant also carries its own lowercase i13nValue label.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.google.gson.annotations.SerializedName

enum class BizConnectUserCouponStatus(val i13nValue: String) {
    /**
     * The wire name and the label can differ: OUTDATED carries "expired" and NEVER_REDEEMED
     * carries "available".
     */
    @SerializedName("OUTDATED")
    OUTDATED("expired"),
    @SerializedName("PREDATED")
    PREDATED("predated"),
    @SerializedName("NEVER_REDEEMED")
    NEVER_REDEEMED("available"),
    @SerializedName("TOTALLY_REDEEMED")
    TOTALLY_REDEEMED("redeemed"),
    @SerializedName("STOPPED")
    STOPPED("stopped")
}
