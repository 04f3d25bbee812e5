/*
 * Models a shipping type as an id and title bound to the JSON keys "id" and "title". Parcelize
 * generates the Parcelable code, so instances can be passed between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ECShippingType(@JsonProperty("id") var id: String? = null, @JsonProperty("title") var title: String? = null) : ECDataModel(), Parcelable
