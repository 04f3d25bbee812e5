/*
 * Wraps the list of phone entries carried by one response.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

data class C2cPhoneInfoResponse(
    val phones: List<C2cPhoneInfo>
)
