/*
 * Brand entry mapped by Gson, where the JSON keys cat_id and cust_data fill categoryId and
 * customData.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpEgsMobileBrandsItem(
    @SerializedName("cat_id")
    val categoryId: String? = null,
    val name: String? = null,
    @SerializedName("cust_data")
    val customData: ShpEgsMobileCustomData? = null
)
