/*
 * Lists the two seller kinds, and each one is read from the matching upper-case JSON string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

enum class ShpCollectionSellerType {
    @SerializedName("FLAGSHIP")
    FLAGSHIP,

    @SerializedName("STORE")
    STORE
}
