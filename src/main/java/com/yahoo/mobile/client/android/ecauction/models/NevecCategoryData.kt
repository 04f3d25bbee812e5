/*
 * Wraps a payload of any type under "response_data" together with a status code and message; only
 * Status is Parcelable, not the wrapper.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class NevecCategoryData<T>(
    @SerializedName("response_data") val data: T? = null,
    val status: Status? = null,
) {
    @Parcelize
    data class Status(
        val code: String? = null,
        val message: String? = null,
    ) : Parcelable
}
