/*
 * Holds two optional strings, msgId and msgType, that are nested inside an announcement.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiAttributes(
        val msgId: String? = null,
        val msgType: String? = null
)
