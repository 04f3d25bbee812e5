/*
 * Reads one success flag from either the subscribeStoreSellerEdm or the unsubscribeStoreSellerEdm
 * JSON key, so one type serves both responses.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class SubscribeStoreEdm(
    @SerializedName(value = "subscribeStoreSellerEdm", alternate = ["unsubscribeStoreSellerEdm"])
    @JvmField val isSuccess: Boolean
)
