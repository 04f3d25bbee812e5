package com.yahoo.mobile.client.android.tripledots.model.papi

// CHECKSTYLE:OFF
class PapiChannels(
    val channels: List<PapiChannel>? = null,

    val pagination: PapiPagination? = null
)
// CHECKSTYLE:ON
