/*
 * Pairs an optional id with a required, non-null token string.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class TDSEntity(
    val id: String? = null,
    val token: String
)
