/*
 * Reads the success flag from either subscribeStoreSellerEdm or unsubscribeStoreSellerEdm, so one
 * type serves both replies.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpSubscribeStoreEdm(
    @SerializedName(value = "subscribeStoreSellerEdm", alternate = ["unsubscribeStoreSellerEdm"])
    val isSuccess: Boolean
)
