/*
 * One feeling entry whose four fields are nullable and default to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiChannelFeeling(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val count: Int? = null
)
