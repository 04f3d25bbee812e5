/*
 * Holds an optional name and avatar string, both null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiRandomUser(
    val name: String? = null,
    val avatar: String? = null
)
