/*
 * Lists the states a model can take; each carries its wire string, which Gson also reads through
 * @SerializedName, and the enum can be parcelled.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class State(val value: String) : Parcelable {
    @SerializedName("active")
    Active("active"),
    @SerializedName("inactive")
    Inactive("inactive"),
    @SerializedName("deactivated")
    Deactivated("deactivated"),
    @SerializedName("forbidden")
    Forbidden("forbidden")
}
