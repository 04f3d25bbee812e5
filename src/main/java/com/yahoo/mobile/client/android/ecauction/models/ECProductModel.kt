/*
 * Describes one product entry: its combinations, quantity and identifier codes, made Parcelable so
 * it can travel between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable and defaults to null, and Gson reads the JSON key ISBN into isbn.
 */
@Keep
@Parcelize
data class ECProductModel(
        val combination: List<ECProductCombination>? = null,
        val id: String? = null,
        val quantity: Int? = null,
        val itemNumber: String? = null,
        val itemSecondNumber: String? = null,
        @SerializedName("ISBN") val isbn: String? = null,
        val barcode: String? = null,
) : Parcelable
