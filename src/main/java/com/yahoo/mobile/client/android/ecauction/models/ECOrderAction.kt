/*
 * Carries an order's action flags, filled by Gson from the SerializedName JSON keys and passed
 * between components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Flags default to null, so a key absent from the JSON stays null, not false.
 */
@Keep
@Parcelize
data class ECOrderAction(
    @SerializedName("canShip") var isCanShip: Boolean? = null,
    @SerializedName("canPrintCVSDeliver") var isCanPrintCVSDeliver: Boolean? = null,
    @SerializedName("getBackCargo") var isGetBackCargo: Boolean? = null,
    @SerializedName("canCancel") var isCanCancel: Boolean? = null,
    @SerializedName("canDoSupplement") var isCanDoSupplement: Boolean? = null,
    @SerializedName("canRate") var isCanRate: Boolean? = null,
) : Parcelable
