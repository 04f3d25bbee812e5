/*
 * Reads the current crumb from UserProfileRegistry and returns it as a nullable string.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.currentCrumbBlock(): String? {
    return UserProfileRegistry.currentCrumb
}
