@file:JvmName("TDSErrorFunctions")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSErrorCode

/**
 * The first error the throwable carries, see [getErrors]; null for any other throwable.
 */
fun Throwable.getFirstError(): TDSError? = firstError

fun Throwable.getFirstErrorCode(): TDSErrorCode? = firstErrorCode

fun Throwable.getFirstErrorMessage(): String? = firstErrorMessage

