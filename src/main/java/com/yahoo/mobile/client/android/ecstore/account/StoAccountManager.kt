/*
 * Ties the store app's sign-in lifecycle to its local state: a lazily built singleton account
 * manager reacts to login, logout and cookie refreshes by clearing caches and collections,
 * updating search and chat, and resyncing WebView cookies. Login and logout both clear browsing
 * history, collections and the client cache before anything else. Login then reloads collections
 * and fires two independent background network calls, while logout wipes stored temporary coupons
 * off the main thread. Cookie failures are routed to breadcrumbs, telemetry or the error
 * broadcaster depending on the case.
 */
package com.yahoo.mobile.client.android.ecstore.account

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.StoSearchUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountRepository
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public class StoAccountManager(
    accountRepository: ECSuperAccountRepository,
    accountSSOController: ECSuperAccountSSOController,
    accountTrapsController: ECSuperAccountTrapsController
) : ECSuperAccountManager(
    accountRepository,
    accountSSOController,
    accountTrapsController
) {

    public companion object {

        @Volatile
        private var manager: StoAccountManager? = null
        /**
         * Built on first use and shared by the traps controller below and every manager this
         * companion creates, so each manager sees the same SSO controller.
         */
        private val accountSSOController: DefaultAccountSSOController by lazy {
            DefaultAccountSSOController()
        }

        private val accountTrapsController: DefaultAccountTrapsController by lazy {
            DefaultAccountTrapsController(
                accountApi,
                accountSSOController,
                {
                    false
                }
            )
        }

        /**
         * The same instance as [getInstance], for callers that read it as a property.
         */
        @get:JvmName("instanceProperty")
        public val instance: StoAccountManager
            get() = getInstance()

        /**
         * Get an instance of [StoAccountManager]
         */
        public fun getInstance(): StoAccountManager {
            // Double-checked locking: the unlocked read skips synchronization once the instance
            // exists, and the second read inside the lock stops two racing threads from each
            // building a manager.
            return manager ?: synchronized(this) {
                manager ?: StoAccountManager(
                    accountRepository,
                    accountSSOController,
                    accountTrapsController
                ).also {
                    manager = it
                }
            }
        }

        /**
         * Override the existing [StoAccountManager] instance, which should only be used for testing purposes
         *
         * @param manager manager to override the existing one
         */
        @VisibleForTesting(otherwise = VisibleForTesting.NONE)
        @Synchronized
        public fun setMockInstance(manager: StoAccountManager?) {
            // Passing null clears the override, so the next getInstance call builds a fresh
            // manager from the shared controllers.
            StoAccountManager.manager = manager
        }
    }

    /**
     * Resets both stored reward values together on login, so a new account doesn't inherit the
     * earlier reward flag or its expiry time.
     */
    @Suppress("DEPRECATION")
    private fun clearSwitchPropertyReward() {
        PreferenceUtils.isSwitchPropertyRewardRewarded = false
        PreferenceUtils.switchPropertyRewardDailyOutDataTime = null
    }

    /**
     * Pushes refreshed cookies to search, chat and WebViews without touching caches, since the
     * signed-in account hasn't changed.
     */
    override fun doOnCookiesRefresh() {
        StoSearchUtils.updateUserProfile()
        StoChatUtils.notifyCookieUpdated()
        refreshWebViewCookiesAsync()
    }

    override fun doTaskAfterLogin() {
        // Account info is refreshed before caches are cleared and collections preloaded.
        refreshActiveAccountInfo()

        StoBrowsedHistoryManager.clearAll()
        StoCollectionManager.clearAll()
        ECStoreClient.clearCache()
        // Preloading runs only after the clears above, so it starts from emptied collections and a
        // cleared client cache.
        StoCollectionManager.storeCollection.preloadItems()
        StoCollectionManager.couponCollection.preloadItems()

        StoSearchUtils.updateUserProfile()
        StoChatUtils.notifyCookieUpdated()
        refreshWebViewCookiesAsync()

        // Each call gets its own coroutine and runCatching, so a failure in one is swallowed and
        // never stops the other or the login flow.
        mainScope.launch {
            runCatching {
                ECStoreClient.insertYDHTLog()
            }
        }

        mainScope.launch {
            runCatching {
                ECStoreClient.receiveTempCoupons()
            }
        }

        // Runs synchronously, after the coroutines are only launched, so it doesn't wait for
        // either network call to finish.
        clearSwitchPropertyReward()
    }

    /**
     * The forced flag doesn't change the steps; every logout clears the same state.
     */
    override fun doTaskAfterLogout(forced: Boolean) {
        StoBrowsedHistoryManager.clearAll()
        StoCollectionManager.clearAll()
        ECStoreClient.clearCache()
        // Only launches the wipe, so stored coupons may still exist for a moment after this
        // returns.
        clearAllTempCoupons()

        StoSearchUtils.clearUserProfile()
        StoChatUtils.notifyUserLogout()
        refreshWebViewCookiesAsync()
    }

    override fun onFailedToRefreshWebViewCookies(error: Throwable) {
        super.onFailedToRefreshWebViewCookies(error)
        // Only debug and dogfood builds broadcast the failure; other builds just get the base
        // class handling.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            ErrorManager.broadcastError(error)
        }
    }

    override fun onFailedToSyncWebViewACookie(url: String, error: Throwable) {
        super.onFailedToSyncWebViewACookie(url, error)
        // Builds default telemetry params inside the tracker's scope, then fills them in as a
        // warning for the failing URL.
        SplunkTracker.logEvent("webview", with(SplunkTracker) { PWTelemetryParams().withDefault() }.let {
            it.severity = "warn"
            it.type = "information"
            it.url = url
            // A throwable with no message is logged as an empty string rather than null.
            it.message = error.message ?: ""
            it
        })
    }

    private fun clearAllTempCoupons() {
        // Runs on the IO dispatcher because it is a database write, and any exception is swallowed
        // so logout isn't interrupted.
        mainScope.launch(Dispatchers.IO) {
            runCatching {
                ECStoreApplication.tempDatabase.couponDao().removeAllCoupons()
            }
        }
    }

    override fun onRefreshCookiesError(isRetry: Boolean, errorCode: Int) {
        // Codes not listed here fall through with no action; only -21 shows the user an error, and
        // every listed code leaves a breadcrumb.
        when (errorCode) {
            -20 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check configuration, mainly the configuration of values with the SDK")
            }

            -22 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check your app's client secret configuration")
            }

            -23 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check scope request to make sure the identity provider is understood")
            }

            -24 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check network connection")
            }

            -25 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Server is having some issues")
            }

            -21 -> {
                // Token has been rejected and user has to log in again.
                ErrorManager.broadcastError(
                    VisibleException(
                        RuntimeException(),
                        4,
                        string(R.string.sto_error_auth_problem)
                    )
                )
                // The breadcrumb is left after the user-visible error has been broadcast.
                ECSuperFlurryTracker.leaveBreadcrumb("The refresh token for the user is rejected by the server, ask the user to log in again")
            }

            -50 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: An unknown error has occurred")
            }
        }
    }
}
