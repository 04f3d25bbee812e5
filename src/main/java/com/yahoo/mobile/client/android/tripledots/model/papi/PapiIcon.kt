package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 *  Icon object of papi
 */
class PapiIcon (val id: String? = null, val url: String? = null)
