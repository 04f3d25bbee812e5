/*
 * Maps the error's code to a user-facing message. The code is looked up in TDSErrorCode, and one
 * of three texts is chosen depending on whether a non-blank known message and a non-blank code
 * exist.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode

import kotlinx.parcelize.Parcelize

/**
 * Error information returned in an API response.
 *
 * @param code error code, resolved to a [TDSErrorCode]
 * @param detail detail entries of the error
 */
@Parcelize
data class TDSError(
    val code: String? = null,
    val dataKey: String? = null,
    val message: String? = null,
    val detail: List<TDSDetail>? = emptyList()
) : Parcelable {

    /**
     * Nullable, since fromCode returns TDSErrorCode?.
     */
    internal fun getErrorCode(): TDSErrorCode? = TDSErrorCode.fromCode(code)

    internal fun getErrorMessage(): String = getErrorMessage(code)

    private fun getErrorMessage(code: String?): String {
        val localTDSErrorType = TDSErrorCode.fromCode(code)

        return when {
            // For example, a known message "Timeout" and code "E1" give "Timeout(E1)".
            !localTDSErrorType?.message.isNullOrBlank() && !code.isNullOrBlank() ->
                "${TDSErrorCode.fromCode(code)?.message}($code)"

            // Reached when the code is non-blank but has no non-blank known message; the code
            // fills the system-failure string.
            !code.isNullOrBlank() -> string(R.string.tds_system_fail, code)

            else -> string(R.string.tds_error_message_default)
        }
    }
}
