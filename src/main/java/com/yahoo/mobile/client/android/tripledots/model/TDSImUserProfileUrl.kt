@file:JvmName("TDSImUserProfileUrl")

package com.yahoo.mobile.client.android.tripledots.model

/**
 * The address of the user's C2C profile page, see [c2cProfileUrl].
 */
fun TDSImUser.getC2cProfileUrl(): String? = c2cProfileUrl
