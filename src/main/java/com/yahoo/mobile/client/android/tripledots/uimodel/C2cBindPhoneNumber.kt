/*
 * Treats every phone-verify value except NOT_MOBILE as valid.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

fun C2cPhoneVerify.valid() = this != C2cPhoneVerify.NOT_MOBILE
