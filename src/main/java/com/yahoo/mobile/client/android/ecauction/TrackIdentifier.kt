/*
 * Logs an "Identifier" analytics event carrying the ecid; if fetching the ecid throws, no event is
 * logged and the exception is dropped.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker

internal suspend fun trackIdentifier() {
    runCatching {
        AucAccountManager.getInstance().getEcid()
    }.onSuccess { ecid ->
        val ecEventParams = ECEventParams()
        ecEventParams.ecid = ecid
        FlurryTracker.logEvent("Identifier", ecEventParams)
    }
}
