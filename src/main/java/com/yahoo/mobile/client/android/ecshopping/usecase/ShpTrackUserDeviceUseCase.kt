/*
 * Logs the user's device through the shopping client in the given coroutine scope, but only for a
 * logged-in user. Each call cancels the previous job before launching a new one, so at most one
 * request from this instance runs at a time. Failures only leave a crash breadcrumb and are never
 * rethrown.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShpTrackUserDeviceUseCase(
    private val viewModelScope: CoroutineScope,
) {
    /**
     * Last launched job, kept so the next call can cancel it; null until the first logged-in call.
     */
    private var logYdhtJob: Job? = null

    fun trackUserDevice() {
        val isLogin = ShpAccountManager.getInstance().isLogin
        if (!isLogin) return

        // Cancel any ongoing insertYDHTLog job if exists
        logYdhtJob?.cancel()
        logYdhtJob =
            viewModelScope.launch {
                try {
                    ShpShoppingClient.getInstance().insertYDHTLog()
                } catch (e: Throwable) {
                    YCrashManager.leaveBreadcrumb(e.message)
                    // A failed request skips the completion breadcrumb below.
                    return@launch
                }
                try {
                    YCrashManager.leaveBreadcrumb("insertYDHTLog complete")
                } catch (e: Throwable) {
                    YCrashManager.leaveBreadcrumb(e.message)
                }
            }
    }
}
