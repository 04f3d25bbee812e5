/*
 * Parcelable outcome of a shipment call, holding the status code, the target id and an optional
 * shipping id or error.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class AucExecuteShipmentResult(
    val code: Int,
    val id: String,
    val shippingId: String? = null,
    val error: AucError? = null,
) : Parcelable {
    /**
     * Only a code of exactly 200 counts as success, so 201 reports failure even when error is
     * null.
     */
    val isSuccessful: Boolean
        get() = code == 200
}
