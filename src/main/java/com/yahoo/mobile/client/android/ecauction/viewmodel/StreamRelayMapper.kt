/*
 * Maps a config to a stream relay built from its name, service, server URL and value, or to null
 * when the value is null or empty.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.Config
import com.yahoo.mobile.client.android.ecauction.models.StreamRelay

internal object StreamRelayMapper : Function1<Config, StreamRelay?> {
    override fun invoke(config: Config): StreamRelay? {
        return config.takeUnless { it.value.isNullOrEmpty() }?.let {
            StreamRelay(it.name, it.service, it.streamServerUrl, it.value!!)
        }
    }
}
