/*
 * Holds one promotion entry of an order in nullable fields, and is parcelable so it can be passed
 * between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each field defaults to null when its key is absent; buyerDetailCustomDesc is read from the JSON
 * key buyerDetailCustDesc.
 */
@Keep
@Parcelize
data class ECOrderPromotionValue(
    var type: String? = null,
    var status: String? = null,
    var value: Double? = null,
    var desc: String? = null,
    var billId: String? = null,
    var billUrl: String? = null,
    @SerializedName("buyerDetailCustDesc") var buyerDetailCustomDesc: String? = null,
) : Parcelable
