/*
 * Combines an account repository, an SSO controller and a traps controller into one object through
 * delegation, and copies account and A cookies into the WebView cookie store. The main path is
 * refreshWebViewCookies. It first writes the active account's cookies, or wipes every WebView
 * cookie when nobody is logged in. It then writes A cookies, either for one URL or for every
 * domain the provider has ready. Listeners registered in init turn the injected repository's
 * events into the protected hooks that subclasses override.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.BroadcastReceiver
import android.content.Context
import android.webkit.CookieManager
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.evnolin.mobile.acookieprovider.ACookieData
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.net.HttpCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * An implementation of [ECSuperAccountRepository] on the basis of Phoenix SDK.
 *
 * Account, account SSO and account traps calls are delegated to the given
 * repository and controllers. Besides, this class keeps the WebView cookies
 * in sync with the active account and the A cookies.
 *
 * See [DefaultAccountSSOBroadcastReceiver] for handling Phoenix SDK account SSO events.
 */
open class ECSuperAccountManager internal constructor(
    private val accountRepository: ECSuperAccountRepository,
    private val accountSSOController: ECSuperAccountSSOController,
    private val accountTrapsController: ECSuperAccountTrapsController
) : ECSuperAccountRepository by accountRepository,
    ECSuperAccountSSOController by accountSSOController,
    ECSuperAccountTrapsController by accountTrapsController {

    /**
     * Main-dispatcher scope owned by this instance; refreshWebViewCookiesAsync launches into it,
     * and subclasses may launch into it too.
     */
    protected val mainScope: CoroutineScope = MainScope()

    suspend fun syncWebViewACookie(url: String) {
        val cookieManager = CookieManager.getInstance()

        // A failure while fetching is reported to onFailedToSyncWebViewACookie and ends the sync
        // early, so it never reaches the catch in refreshWebViewCookies.
        val aCookie: ACookieData? = try {
            getACookieDataByUrl(url)
        } catch (t: Throwable) {
            onFailedToSyncWebViewACookie(url, t)
            return
        }

        // The A1 cookie's domain is used for all three cookies; when there is no data or no
        // domain, nothing is written.
        val cookieDomain: String? = aCookie?.a1CookieHttpCookie?.domain
        if (aCookie == null || cookieDomain == null) {
            return
        }

        cookieDomain.let { domain ->
            cookieManager.setCookie(domain, aCookie.a1CookieString)
            cookieManager.setCookie(domain, aCookie.a3CookieString)
            cookieManager.setCookie(domain, aCookie.a1sCookieString)
        }
    }

    private suspend fun syncWebViewACookies() {
        val cookieManager = CookieManager.getInstance()

        // Suspends until the provider has A cookies for its top-level domains. An entry whose A1
        // domain is null is skipped, and each other entry gets the same three writes as in
        // syncWebViewACookie.
        val aCookies: Set<ACookieData> =
            ECSuperACookieProvider.getACookiesForAllTLDsReady()

        for (aCookie in aCookies) {
            aCookie.a1CookieHttpCookie.domain?.let { domain ->
                cookieManager.setCookie(domain, aCookie.a1CookieString)
                cookieManager.setCookie(domain, aCookie.a3CookieString)
                cookieManager.setCookie(domain, aCookie.a1sCookieString)
            }
        }
    }

    suspend fun syncWebViewAccountCookies(url: String? = null) {
        val cookieManager = CookieManager.getInstance()
        // Cookies are enabled before either branch, so the logged-out path also leaves the WebView
        // accepting cookies.
        cookieManager.setAcceptCookie(true)

        val isLoggedIn = this.isLogin()
        // When logged out, every WebView cookie is removed, not only account ones, and nothing is
        // written.
        if (!isLoggedIn) {
            removeAllWebViewCookies()
            return
        }

        // Expired cookies are refreshed before they are read, so the WebView receives the current
        // set.
        this.refreshCookiesIfExpired(false)

        // A null cookie list is treated as empty. The url is null when this is reached through
        // refreshWebViewCookiesAsync.
        val httpCookies: List<HttpCookie> = this.getAccountHttpCookies() ?: emptyList()
        cookieManager.setCookiesIfDomainMatches(url, httpCookies)
    }

    /**
     * Refreshes the active account info once account SSO has finished.
     */
    fun notifyAccountSSOFinished() {
        refreshActiveAccountInfo()
    }

    protected open fun doOnCookiesRefresh() {
        // Hook for subclasses, called after the cookies were refreshed.
    }

    protected open fun doTaskAfterLogin() {
        // Hook for subclasses, called after login.
    }

    protected open fun doTaskAfterLogout(isSwitchAccount: Boolean) {
        // Hook for subclasses, called after logout.
    }

    protected open fun onRefreshCookiesError(
        isCallSignInWhenReAuthError: Boolean,
        errorCode: Int
    ) {
        // Hook for subclasses, called when refreshing the cookies failed with an error code.
    }

    protected open fun onRefreshCookiesForNullOrInactiveAccount(isCallSignInWhenReAuthError: Boolean) {
        // Hook for subclasses, called when the active account is null or not active.
    }

    /**
     * Overrides must call super so the error is still logged as a handled exception.
     */
    @CallSuper
    protected open fun onFailedToRefreshWebViewCookies(error: Throwable) {
        ECSuperFlurryTracker.logHandledException(error)
    }

    @CallSuper
    protected open fun onFailedToSyncWebViewACookie(url: String, error: Throwable) {
        // Only the error message is recorded as a breadcrumb, not the throwable itself.
        ECSuperFlurryTracker.leaveBreadcrumb(error.message ?: "")
    }

    /**
     * Account cookies are always synced before A cookies. For example, a url that is null or an
     * empty string takes the all-domain branch, while any other string syncs only that URL's A
     * cookies. Any throwable escaping either step goes to onFailedToRefreshWebViewCookies.
     */
    suspend fun refreshWebViewCookies(url: String? = null) {
        try {
            syncWebViewAccountCookies(url)
            if (!url.isNullOrEmpty()) {
                syncWebViewACookie(url)
            } else {
                syncWebViewACookies()
            }
        } catch (t: Throwable) {
            onFailedToRefreshWebViewCookies(t)
        }
    }

    fun refreshWebViewCookiesAsync() {
        // Fire-and-forget; since no URL is passed, it syncs A cookies for every ready domain.
        mainScope.launch { refreshWebViewCookies() }
    }

    override fun registerAccountSSOReceiver(
        activity: FragmentActivity,
        receiver: BroadcastReceiver
    ) {
        // Forwards explicitly to the same SSO controller that the class delegation targets.
        accountSSOController.registerAccountSSOReceiver(activity, receiver)
    }

    fun removeAllWebViewCookies() {
        // Null callbacks mean the results of both removals are not observed here.
        CookieManager.getInstance().removeSessionCookies(null)
        CookieManager.getInstance().removeAllCookies(null)
    }

    /*
     * ==============================================================
     *  Account SSO
     * ==============================================================
     */
    fun registerAccountSSOReceiver(activity: FragmentActivity) {
        // Registers the default receiver, constructed with this manager.
        registerAccountSSOReceiver(activity, DefaultAccountSSOBroadcastReceiver(this))
    }

    companion object {

        /**
         * Resolved on first use, so the environment's context must be set before accountApi is
         * first read.
         */
        private val context: Context by lazy {
            ECSuperEnvironment.context
        }

        /*
         * ==============================================================
         *  Account
         * ==============================================================
         */
        val accountApi: DefaultAccountApi by lazy {
            DefaultAccountApi(AuthManager.getInstance(context))
        }

        /**
         * A shared default repository, separate from the repository injected through the
         * constructor. It and accountApi are each built once, on first access.
         */
        val accountRepository: ECSuperAccountRepository by lazy {
            DefaultAccountRepository(accountApi)
        }
    }

    /**
     * The listeners are attached to the injected repository, so the hooks fire only for that
     * repository's events.
     */
    init {
        /*
         * Set account changed listener.
         */
        accountRepository.addAccountChangedListener(object : ECSuperAccountChangedListener {
            override fun onUpdateCurrentActiveAccount(
                oldAccount: IAccount?,
                newAccount: IAccount?,
                isSwitchAccount: Boolean
            ) {
                // Call method if login
                if (oldAccount == null && newAccount != null && !isSwitchAccount) {
                    // For example, a null old account, a non-null new account and no switch count
                    // as a fresh login and trigger doOnCookiesRefresh; switching between two
                    // accounts does not.
                    doOnCookiesRefresh()
                }
            }
        })

        accountRepository.addCookiesRefreshListener(object : ECSuperCookiesRefreshListener {
            override fun onCookiesRefreshError(
                isCallSignInWhenReAuthError: Boolean,
                errorCode: Int?
            ) {
                // Cookie refresh error.
                if (errorCode == null) {
                    // A null code goes to the null-or-inactive hook; any non-null code, zero
                    // included, goes to onRefreshCookiesError.
                    onRefreshCookiesForNullOrInactiveAccount(isCallSignInWhenReAuthError)
                } else {
                    onRefreshCookiesError(isCallSignInWhenReAuthError, errorCode)
                }
            }

            override fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
                // A success without a token refresh calls no hook.
                if (isTokenRefreshed) {
                    doOnCookiesRefresh()
                }
            }
        })

        accountRepository.addAccountStatusListener(object : ECSuperAccountStatusListener {
            override fun onLoggedIn() {
                doTaskAfterLogin()
            }

            override fun onLoggedOut(isSwitchAccount: Boolean) {
                doTaskAfterLogout(isSwitchAccount)
            }
        })
    }
}
