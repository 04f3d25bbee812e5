/*
 * Holds a single nullable id that defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiUser(
    val id: String? = null
)
