/*
 * Replaces the crumb in UserProfileRegistry with the given value; passing null matches
 * clearCrumbBlock without its log line.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateCrumbBlock(newCrumb: String?) {
    UserProfileRegistry.updateCrumb(newCrumb)
}
