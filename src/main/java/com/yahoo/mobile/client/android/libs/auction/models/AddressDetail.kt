/*
 * Holds a city, area and street address as an immutable value that Jackson maps from JSON and that
 * can be passed between Android components as a Parcelable.
 */
package com.yahoo.mobile.client.android.libs.auction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON keys are ignored when reading, null fields are left out when writing, and every
 * field defaults to null, so a missing key stays null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
data class AddressDetail(
    @JsonProperty("city") val city: String? = null,
    @JsonProperty("area") val area: String? = null,
    @JsonProperty("address") val address: String? = null
) : ECDataModel(), Parcelable
