/*
 * Wraps store Q&A data, which Gson reads from the getStoreStoreQnA key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class StoreQnaData(
    @SerializedName("getStoreStoreQnA")
    @JvmField
    val storeQna: ESStoreQna? = null
)
