/*
 * Enumerates the ATos status values that Gson reads and writes, each constant bound to its exact
 * upper-case string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

import com.google.gson.annotations.SerializedName

enum class ShpATosStatus {
    /**
     * An empty string in the data maps to EMPTY.
     */
    @SerializedName("")
    EMPTY,
    @SerializedName("AGREED")
    AGREED,
    @SerializedName("DISAGREED")
    DISAGREED,
    @SerializedName("UPGRADE")
    UPGRADE,
    @SerializedName("SUSPENDED")
    SUSPENDED
}
