/*
 * Gson wrapper that reads the JSON key "vipStatus" into vvipStatus.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class ShpVipStatusDataModel(
    @SerializedName("vipStatus")
    val vvipStatus: ShpVipStatus? = null,
)
