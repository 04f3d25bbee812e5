/*
 * Adapts the shared ECSuperAccountManager to the shopping app by reacting to session events.
 * Cookie refresh, login and logout each push the new state to the search SDK profile, to the chat
 * module when chat is enabled, to WebView cookies and to the membership widget. Login and logout
 * also reset the collection cache. Failures reported by the base class end in a debug-only toast,
 * a Splunk warning or a Flurry breadcrumb. One instance is shared through getInstance, which
 * builds it from the base repository and lazily created default SSO and traps controllers.
 */
package com.yahoo.mobile.client.android.ecshopping.account

import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpTelemetryParamsBuilder
import com.yahoo.mobile.client.android.ecshopping.util.ShpMembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountRepository
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class ShpAccountManager @VisibleForTesting constructor(
    accountRepository: ECSuperAccountRepository,
    accountSSOController: ECSuperAccountSSOController,
    accountTrapsController: ECSuperAccountTrapsController
) : ECSuperAccountManager(accountRepository, accountSSOController, accountTrapsController) {

    override fun doOnCookiesRefresh() {
        // Update the SDK user profile
        ShpSearchUtils.updateSdkUserProfile()
        // Update cookie to chat module
        if (ShpConfigManager.isEnableChat()) {
            ShpChatUtils.notifyCookieUpdated()
        }
        // Also refresh cookies to WebView
        refreshWebViewCookiesAsync()
    }

    /**
     * Account info is refreshed first. The same cookie fan-out as doOnCookiesRefresh follows, then
     * the widget notification and a collection reset.
     */
    override fun doTaskAfterLogin() {
        refreshActiveAccountInfo()
        // Update the SDK user profile
        ShpSearchUtils.updateSdkUserProfile()
        // Update cookie to chat module
        if (ShpConfigManager.isEnableChat()) {
            ShpChatUtils.notifyCookieUpdated()
        }
        // Also refresh cookies to WebView
        refreshWebViewCookiesAsync()
        // Refresh MembershipChallengeWidget when login
        ShpMembershipChallengeWidgetUtils.notifyUserStatusChanged()

        // Clearing before preloadData means the preload starts from an empty cache rather than
        // mixing in data held for the previous session.
        ShpCollectionManager.clearAll()
        ShpCollectionManager.preloadData()
        ShpChatUtils.resetRedDotStatus()
    }

    /**
     * Mirrors login in reverse: the profile is cleared instead of updated, chat is told of the
     * logout, and collections are cleared but not preloaded.
     */
    override fun doTaskAfterLogout(isSwitchAccount: Boolean) {
        // Clear the SDK user profile
        ShpSearchUtils.clearSdkUserProfile()
        // Notify user is Log out
        if (ShpConfigManager.isEnableChat()) {
            ShpChatUtils.notifyUserLogout()
        }
        // Also refresh cookies to WebView
        refreshWebViewCookiesAsync()
        // Update membership challenge widget
        ShpMembershipChallengeWidgetUtils.notifyUserStatusChanged()

        ShpCollectionManager.clearAll()
    }

    // Property forms of the repository getters, as the Kotlin callers read them.
    val fullCookies: String
        /**
         * The JvmName keeps this getter's JVM signature from clashing with the inherited
         * getFullCookies function. The same holds for the properties below.
         */
        @JvmName("fullCookiesValue") get() = getFullCookies()

    val isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()

    val isNotLogin: Boolean
        @JvmName("isNotLoginValue") get() = isNotLogin()

    val activeAccount: IAccount?
        @JvmName("activeAccountValue") get() = getActiveAccount()

    val activeAccountGuid: String?
        @JvmName("activeAccountGuidValue") get() = getActiveAccountGuid()

    fun isCredentialsExpired(account: IAccount?): Boolean {
        // Expiry is in seconds and is compared against milliseconds. An expiry of 1,700,000 s
        // becomes 1,700,000,000 ms, and the account counts as expired from that instant on. A null
        // account is never expired.
        return account != null && System.currentTimeMillis() >= account.getCredentialsExpiryTimeInSeconds() * 1000
    }

    // ================================== Error handling ==================================

    override fun onFailedToRefreshWebViewCookies(error: Throwable) {
        super.onFailedToRefreshWebViewCookies(error)
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            // The toast is launched through mainScope instead of being shown directly on the
            // thread that reports the failure.
            mainScope.launch {
                ShpViewUtils.showFujiToast("Refresh WebView Cookies failed", Toast.LENGTH_LONG)
            }
        }
    }

    override fun onFailedToSyncWebViewACookie(url: String, error: Throwable) {
        super.onFailedToSyncWebViewACookie(url, error)
        // Sync failures are logged as warnings tagged with the failing URL. An error without a
        // message is logged with an empty string instead of null.
        ShpSplunkTracker.logEvent(
            "webView",
            ShpTelemetryParamsBuilder()
                .severity("warn")
                .type("information")
                .url(url)
                .message(error.message ?: "")
                .build()
        )
    }

    override fun onRefreshCookiesError(isCallSignInWhenReAuthError: Boolean, errorCode: Int) {
        // Each listed code leaves one breadcrumb. Any other code matches no branch and is not
        // recorded.
        when (errorCode) {
            -21 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("The refresh token for the user is rejected by the server, ask the user to log in again")
            }

            -24 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check network connection")
            }

            -22 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check your app's client secret configuration")
            }

            -23 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check scope request to make sure the identity provider is understood")
            }

            -20 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Check configuration, mainly the configuration of values with the SDK")
            }

            -50 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: An unknown error has occurred")
            }

            -25 -> {
                ECSuperFlurryTracker.leaveBreadcrumb("onCookiesRefreshError: Server is having some issues")
            }
        }
    }

    companion object {

        @Volatile
        private var manager: ShpAccountManager? = null

        /**
         * Get single instance.
         */
        fun getInstance(): ShpAccountManager {
            // Double-checked locking: the volatile field lets the fast path skip the lock once the
            // instance is set. The second check inside synchronized stops two threads from each
            // building an instance.
            return manager ?: synchronized(this) {
                manager ?: ShpAccountManager(ECSuperAccountManager.accountRepository, accountSSOController, accountTrapsController).also { manager = it }
            }
        }

        val instance: ShpAccountManager
            /**
             * The JvmName makes this appear to Java as instance() on the companion. It returns the
             * same singleton as getInstance.
             */
            @JvmName("instance") get() = getInstance()

        @VisibleForTesting(otherwise = VisibleForTesting.NONE)
        @Synchronized
        fun setMockInstance(mockInstance: ShpAccountManager?) {
            // Replaces the shared instance. Passing null drops it, so the next getInstance builds
            // a fresh one.
            manager = mockInstance
        }

        internal val accountSSOController by lazy { DefaultAccountSSOController() }

        /**
         * Built with the same accountSSOController that the manager receives, so both share one
         * SSO controller.
         */
        private val accountTrapsController by lazy {
            DefaultAccountTrapsController(
                ECSuperAccountManager.accountApi,
                accountSSOController,
                { false }
            )
        }
    }
}
