/*
 * Maps the JSON field vipStatus onto a VVIPStatus, which stays null when the field is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class VipStatusDataModel(
    @JvmField
    @SerializedName("vipStatus")
    val vvipStatus: VVIPStatus? = null
)
