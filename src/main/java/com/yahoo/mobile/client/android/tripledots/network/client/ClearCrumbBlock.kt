/*
 * Logs that the crumb is being cleared, then sets the crumb held by UserProfileRegistry to null.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.clearCrumbBlock() {
    TDSLog.d("ApiClient", "Clear crumb")
    UserProfileRegistry.updateCrumb(null)
}
