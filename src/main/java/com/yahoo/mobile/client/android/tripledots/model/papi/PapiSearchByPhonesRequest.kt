/*
 * Request body pairing an app id with the phone strings to search.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiSearchByPhonesRequest(
    val appId: String,
    val phones: List<String>
)
