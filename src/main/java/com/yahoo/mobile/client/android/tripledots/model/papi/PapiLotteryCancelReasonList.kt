package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The reasons a lottery event may be cancelled with, in the order to show them.
 */
data class PapiLotteryCancelReasonList(
    val cancelReasons: List<String> = emptyList()
)
