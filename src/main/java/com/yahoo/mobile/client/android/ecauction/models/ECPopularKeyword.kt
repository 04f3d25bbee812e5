/*
 * Holds one popular-keyword entry read from JSON by Jackson, which skips unknown fields and leaves
 * out nulls when writing; Parcelize makes it Parcelable so it can travel in Android bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ECPopularKeyword(
    var imageUrl: String? = null,
    var keyword: String = "",
    var link: String? = null,
    var endTime: Int = 0,
    var tag: String? = null
) : ECDataModel(), Parcelable
