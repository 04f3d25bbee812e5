/*
 * Wraps an optional C2cPermissions value, compared by value as a data class.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiPermissions(
    val permissions: C2cPermissions? = null
)
