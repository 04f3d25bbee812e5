/*
 * Pulls structured errors out of a thrown TDSRequestException. An ErrorResponse's list is reused
 * as is, and a PartnerErrorResponse's code and description are wrapped as one TDSError. The three
 * first-error properties all read through getErrors, so any other throwable yields null.
 */
@file:JvmName("TDSErrorKt")

package com.yahoo.mobile.client.android.tripledots.model

import android.util.Log

import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException

fun Throwable.getErrors(): TDSErrors? {
    // A PartnerErrorResponse becomes a one-item list, so its code is what firstErrorCode later
    // sees.
    return when (val type = (this as? TDSRequestException)?.type) {
        is TDSRequestException.Type.ErrorResponse -> type.errors
        is TDSRequestException.Type.PartnerErrorResponse -> TDSErrors(
            listOf(
                TDSError(
                    code = type.errorCode,
                    message = type.description
                )
            )
        )
        else -> null
    }
}

val Throwable.firstError: TDSError?
    get() = getErrors()
        ?.firstError

val Throwable.firstErrorMessage: String?
    get() = getErrors()
        ?.firstErrorMessage

val Throwable.firstErrorCode: TDSErrorCode?
    get() = getErrors()
        ?.firstError
        ?.getErrorCode()

/**
 * A null or empty list, or a first error whose code is null or empty, all count as empty.
 */
val TDSErrors.isEmpty: Boolean
    get() = this.firstError?.code.isNullOrEmpty()

val Throwable.stackTraceString: String
    get() = Log.getStackTraceString(this) ?: toString()

/**
 * Unlike getErrors, this returns null for a PartnerErrorResponse.
 */
internal fun Throwable.convertToTDSError(): TDSError? =
    (this as? TDSRequestException)
        ?.type
        ?.let { it as? TDSRequestException.Type.ErrorResponse }
        ?.errors
        ?.firstError
