package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.manager.converter.JuikerPayloadConverter
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerPayload

/**
 * Partner payload as a raw json string, converted to [TDSMessage] on demand
 */
class TDSPayload(
    val jsonString: String
) {
    /**
     * Each call creates a new converter and parses jsonString again; nothing is cached.
     */
    fun createMessage(): TDSMessage {
        return JuikerPayloadConverter().toMessage(JuikerPayload(jsonString))
    }
}
