/*
 * Object whose invoke operator builds a new PapiChannelFeelingConverter on every call.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.network.converter.PapiChannelFeelingConverter

private object PapiClientChannelFeelingConverterFactory {
    operator fun invoke() = PapiChannelFeelingConverter()
}
