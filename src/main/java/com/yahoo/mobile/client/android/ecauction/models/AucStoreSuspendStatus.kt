/*
 * Store suspension states parsed by Gson through the SerializedName strings. Each constant also
 * carries a value string for use in code.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class AucStoreSuspendStatus(val value: String) {
    @SerializedName("active")
    Active("active"),
    @SerializedName("suspension")
    Suspension("suspension"),
    @SerializedName("permanentSuspension")
    PermanentSuspension("suspension")
}
