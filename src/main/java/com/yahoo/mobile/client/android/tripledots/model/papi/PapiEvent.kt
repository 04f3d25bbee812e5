/*
 * Carries an event's type and id, both nullable and null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

class PapiEvent(
        val type: TDSMessage.EventType? = null,

        val id: String? = null
)
