/*
 * Wraps a parcelable result with a string status code and optional id, so a whole response can be
 * parcelled.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CapybaraResponse<T : Parcelable>(
    val code: String,
    val id: String? = null,
    val result: T
): Parcelable {
    fun isSuccessful(): Boolean {
        // A non-numeric code gives null from toIntOrNull, so the check returns false instead of
        // throwing.
        return code.toIntOrNull()?.let { it == 200 } == true
    }
}
