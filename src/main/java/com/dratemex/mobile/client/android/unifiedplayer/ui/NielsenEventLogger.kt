/*
 * Listener handed to NielsenAnalytics; it receives each event map and discards it without acting
 * on it.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics

internal object NielsenEventLogger : NielsenAnalytics.EventListener {
    override fun onEvent(event: Map<String, String>) {
        // Events are ignored
    }
}
