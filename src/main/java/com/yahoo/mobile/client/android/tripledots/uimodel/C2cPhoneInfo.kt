/*
 * Holds one phone number together with its verification outcome.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

data class C2cPhoneInfo(
    val phone: String,
    val verifyResult: C2cPhoneVerify
)
