/*
 * The request body naming the single user to put on a blacklist.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiCreateBlacklistRequest(
    val userId: String
)
