/*
 * Holds the error list parsed by PapiErrorsDeserializer as a Parcelable; the first-error accessors
 * tolerate a null or empty list.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.PapiErrorsDeserializer

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonAdapter(PapiErrorsDeserializer::class)
data class TDSErrors(
    val errors: List<TDSError>? = listOf()
) : Parcelable {
    val firstError: TDSError?
        get() = errors?.getOrNull(0)

    /**
     * Yields an empty string rather than null when there is no first error.
     */
    internal val firstErrorMessage: String
        get() = errors?.getOrNull(0)?.getErrorMessage().orEmpty()
}
