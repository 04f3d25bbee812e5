/*
 * Roles a user can have relative to an auction, parsed by Gson from the SerializedName strings.
 * Each value property repeats the same text.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class AucUserRole(val value: String) {
    @SerializedName("seller")
    SELLER("seller"),

    @SerializedName("buyer")
    BUYER("buyer"),

    @SerializedName("stranger")
    STRANGER("stranger")
}
