/*
 * Wraps a nullable list of PapiUserInfo entries, null when absent.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiUserInfoList (
    val users : List<PapiUserInfo>? = null
) {
}
