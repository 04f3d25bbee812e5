/*
 * Seller kinds, each matched by Gson to its exact upper-case JSON string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

enum class ShpSellerType {
    @SerializedName("YAHOO")
    YAHOO,

    @SerializedName("STORE")
    STORE
}
