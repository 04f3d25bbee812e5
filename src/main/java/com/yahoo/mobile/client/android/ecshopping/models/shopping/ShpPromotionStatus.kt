/*
 * Lists promotion availability states; Gson reads and writes each one under the same name as its
 * constant.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpPromotionStatus {
    @SerializedName("PREDATED")
    PREDATED,

    @SerializedName("OUTDATED")
    OUTDATED,

    @SerializedName("DISABLE")
    DISABLE,

    @SerializedName("OUT_OF_STOCK")
    OUT_OF_STOCK,

    @SerializedName("AVAILABLE")
    AVAILABLE
}
