package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiImUserConverter
import com.yahoo.mobile.client.android.tripledots.network.service.PapiService

/**
 * Calls the papi host through [service] for the property given by [propertyProvider], read at each
 * call, and converts its answers into the TDS models.
 */
internal class PapiClient(
    private val service: PapiService,
    private val propertyProvider: () -> String
) {
    private val imUserConverter = PapiImUserConverter()

    private val property: String
        get() = propertyProvider()

    /**
     * @param userId the IM user id, or "@me" for the current user
     * @param includeFields the extra fields to return, comma-separated
     */
    suspend fun getImUser(userId: String, includeFields: String? = null): TDSImUser {
        return imUserConverter.toImUser(service.getImUser(userId, property, includeFields))
    }
}
