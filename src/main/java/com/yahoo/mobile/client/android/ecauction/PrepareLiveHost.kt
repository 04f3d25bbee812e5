/*
 * Suspending wrapper that delegates straight to LiveAccountManager.prepareLiveIfActiveLiveHost.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager

internal suspend fun prepareLiveIfActiveLiveHost() {
    LiveAccountManager.prepareLiveIfActiveLiveHost()
}
