/*
 * A single suspending hook, getC2cPhoneInfo, returns a nullable string; MockPapiServiceDispatcher
 * holds one.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockPhoneInfoApiDispatcher {
    suspend fun getC2cPhoneInfo(): String?
}
