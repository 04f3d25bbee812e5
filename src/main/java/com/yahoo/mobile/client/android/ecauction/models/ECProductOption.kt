/*
 * Models one selectable option within a product spec, with its title, icon and image lists and an
 * enabled flag.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson reads the JSON keys image and enabled into images and isEnabled, and isEnabled defaults to
 * false rather than null.
 */
@Keep
@Parcelize
data class ECProductOption(
        val id: String? = null,
        val title: String? = null,
        val icon: List<ECAuctionImage>? = null,
        @SerializedName("image") val images: List<ECAuctionImage>? = null,
        @SerializedName("enabled") val isEnabled: Boolean? = false
) : Parcelable
