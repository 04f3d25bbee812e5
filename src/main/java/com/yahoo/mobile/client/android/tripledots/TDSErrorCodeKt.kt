/*
 * Provides two null-tolerant checks for the four partner-token failure codes "1", "2", "3" and
 * "-1". The TDSErrorCode? form compares code strings, and the Int? form compares parsed integers.
 * Both return false for null.
 */
@file:JvmName("TDSErrorCodeKt")

package com.yahoo.mobile.client.android.tripledots

fun TDSErrorCode?.isInvalidPartnerToken() =
    this?.code == TDSErrorCode.JUIKER_UNTHORIZED_EXCEPTION.code ||
            this?.code == TDSErrorCode.JUIKER_INVALID_AUTHORIZATION_EXCEPTION.code ||
            this?.code == TDSErrorCode.JUIKER_NO_AUTHORIZATION_EXCEPTION.code ||
            this?.code == TDSErrorCode.JUIKER_SERVER_NO_RESPONSE_EXCEPTION.code

/**
 * Parses each code string on every call. For example, 2 gives true, -1 gives true and 4 gives
 * false.
 */
fun Int?.isInvalidPartnerToken() =
    this != null && (
            this == TDSErrorCode.JUIKER_UNTHORIZED_EXCEPTION.code.toInt() ||
                    this == TDSErrorCode.JUIKER_INVALID_AUTHORIZATION_EXCEPTION.code.toInt() ||
                    this == TDSErrorCode.JUIKER_NO_AUTHORIZATION_EXCEPTION.code.toInt() ||
                    this == TDSErrorCode.JUIKER_SERVER_NO_RESPONSE_EXCEPTION.code.toInt()
            )
