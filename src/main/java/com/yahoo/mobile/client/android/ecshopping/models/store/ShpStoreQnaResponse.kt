/*
 * Maps the JSON key getStoreStoreQnA onto storeQna, which stays null when that key is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ShpStoreQnaResponse(
    @SerializedName("getStoreStoreQnA")
    val storeQna: ShpStoreQna? = null,

)
