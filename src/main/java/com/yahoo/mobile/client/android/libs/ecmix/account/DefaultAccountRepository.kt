/*
 * Tracks the signed-in account on top of an account API and fans login, logout, account-switch and
 * cookie-refresh events out to registered listeners. It caches the last known account and its user
 * name. refreshActiveAccountInfo compares those cached values with what the API reports, then
 * picks logged-out, fresh login, account switch or a plain cookie check. Cookie-token refreshes
 * and ACookie lookups each keep an in-flight CompletableDeferred, so overlapping callers share one
 * request. Mock data and mock login only count outside release and dogfood builds.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.evnolin.mobile.acookieprovider.ACookieData
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.hasExpiredCookies
import io.embrace.android.embracesdk.Embrace
import java.net.HttpCookie
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Every coroutine here is launched on mainScope, and refreshCookiesIfExpired switches to
 * Dispatchers.Main, so most cached state is mutated on the main thread.
 */
internal class DefaultAccountRepository(
    internal val accountApi: ECSuperAccountApi,
) : ECSuperAccountRepository {

    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so one failing child coroutine does
     * not cancel the others.
     */
    internal val mainScope = MainScope()
    /**
     * Non-null only while a token refresh is in flight. Later callers await it instead of starting
     * a second refresh, and it is set back to null once the refresh callback finishes.
     */
    internal var deferredCookieRefreshed: CompletableDeferred<Boolean>? = null

    /**
     * Once true, login() does nothing until setLoginShowed(false) is called.
     */
    private var isLoginShowed = false
    /**
     * Set by login(isMandatory = true). It makes resolveActiveAccount re-read the account from the
     * API and makes refreshActiveAccountInfo treat the result as a fresh login. Every branch of
     * that refresh clears it.
     */
    private var isMandatorySignIn = false
    private var isMockLogin = false
    /**
     * The cached account and user name are compared with the API's active user name to detect a
     * switch.
     */
    private var currentActiveAccount: IAccount? = null
    private var currentActiveUserName: String? = null
    private var _isUsingMockData: Boolean = false

    /**
     * Holds the pending ACookie lookup so concurrent calls to getACookieDataByUrl wait for one
     * fetch.
     */
    private var deferredACookieData: CompletableDeferred<ACookieData?>? = null

    /**
     * Kept so refreshActiveAccountInfo can skip a call while the previous run is still active.
     */
    private var refreshActiveAccountJob: Job? = null
    private var cookieGenerator: ECSuperCookieGenerator = DefaultCookieGenerator()

    /**
     * Listeners here hear only the next login, logout or cancel event and are then removed.
     */
    private val askUserLoginOneShotCallbacks = CopyOnWriteArraySet<ECSuperAccountStatusListener>()
    private val cookieRefreshCallbacks = CopyOnWriteArraySet<ECSuperCookiesRefreshListener>()
    private val accountChangedCallbacks = CopyOnWriteArraySet<ECSuperAccountChangedListener>()
    private val accountStatusListeners = hashSetOf<ECSuperAccountStatusListener>()

    override fun isUsingMockData(): Boolean {
        val envBuildType = ECSuperEnvironment.buildType
        return envBuildType.isNotRelease() && envBuildType.isNotDogfood() && _isUsingMockData
    }

    /**
     * Each listener is queued as its own coroutine on the main dispatcher rather than called
     * inline, so its callback can run after this method returns.
     */
    private fun invokeAccountStatusCallbacks(action: ECSuperAccountStatusListener.() -> Unit) {
        for (listener in accountStatusListeners) {
            mainScope.launch {
                action(listener)
            }
        }
    }

    /**
     * Calls run synchronously, then the set is cleared, so a listener added through askUserLogin
     * or forceUserLogin fires once.
     */
    private fun invokeAskUserLoginOneShotCallbacks(action: ECSuperAccountStatusListener.() -> Unit) {
        for (listener in askUserLoginOneShotCallbacks) {
            action(listener)
        }
        askUserLoginOneShotCallbacks.clear()
    }

    private fun invokeCookieRefreshCallbacks(action: ECSuperCookiesRefreshListener.() -> Unit) {
        for (listener in cookieRefreshCallbacks) {
            action(listener)
        }
    }

    internal fun notifyCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
        invokeCookieRefreshCallbacks {
            onCookiesRefreshSuccess(isTokenRefreshed)
        }
    }

    internal fun notifyCookiesRefreshError(
        isCallSignInWhenReAuthError: Boolean,
        errorCode: Int?,
    ) {
        invokeCookieRefreshCallbacks {
            onCookiesRefreshError(isCallSignInWhenReAuthError, errorCode)
        }
    }

    /**
     * The cache is updated first, so account-changed listeners see the new account before the
     * status callbacks run. A cookie check is also started, and the account GUID is set as the
     * Embrace user identifier.
     */
    private fun notifyLoggedIn(account: IAccount, isSwitchAccount: Boolean) {
        updateCurrentActiveAccount(account, isSwitchAccount)
        refreshCookiesIfExpiredAsync()
        invokeAccountStatusCallbacks {
            onLoggedIn()
        }
        invokeAskUserLoginOneShotCallbacks {
            onLoggedIn()
        }
        Embrace.getInstance().setUserIdentifier(account.getGUID())
    }

    /**
     * Clears the cache to null before notifying, and clears the Embrace user identifier.
     */
    private fun notifyLoggedOut(isSwitchAccount: Boolean) {
        updateCurrentActiveAccount(newAccount = null, isSwitchAccount)
        invokeAccountStatusCallbacks {
            onLoggedOut(isSwitchAccount)
        }
        invokeAskUserLoginOneShotCallbacks {
            onLoggedOut(isSwitchAccount)
        }
        Embrace.getInstance().clearUserIdentifier()
    }

    /**
     * A switch from account A to B is reported as logout then login, both flagged as a switch.
     * Account-changed listeners therefore see A→null and then null→B.
     */
    private fun onSwitchAccount(account: IAccount) {
        notifyLoggedOut(isSwitchAccount = true)
        notifyLoggedIn(account, isSwitchAccount = true)
    }

    /**
     * Seeds the cache from the API on the main thread. Only account-changed listeners are told;
     * status listeners get no login event here.
     */
    init {
        mainScope.launch { syncCurrentActiveAccount() }
    }

    /**
     * Returns null when the API has no active user. It re-reads the account when a mandatory
     * sign-in is pending or when the API's user name differs from the cached one. For example,
     * with cached "alice" and API "bob" it fetches the account; otherwise it reuses the cached
     * object.
     */
    private fun resolveActiveAccount(): IAccount? {
        return if (!accountApi.isActiveUserAvailable()) {
            null
        } else if (isMandatorySignIn || currentActiveUserName != accountApi.getActiveUserName()) {
            accountApi.getCurrentActiveAccount()
        } else {
            currentActiveAccount
        }
    }

    private fun syncCurrentActiveAccount() {
        updateCurrentActiveAccount(accountApi.getCurrentActiveAccount(), isSwitchAccount = false)
    }

    /**
     * Replaces both cached fields together and passes the old and new accounts, either of which
     * may be null, to every account-changed listener.
     */
    private fun updateCurrentActiveAccount(newAccount: IAccount?, isSwitchAccount: Boolean) {
        val oldAccount = currentActiveAccount
        currentActiveAccount = newAccount
        currentActiveUserName = newAccount?.getUserName()
        accountChangedCallbacks.forEach {
            it.onUpdateCurrentActiveAccount(oldAccount, newAccount, isSwitchAccount)
        }
    }

    override fun addAccountChangedListener(listener: ECSuperAccountChangedListener) {
        accountChangedCallbacks.add(listener)
    }

    override fun addAccountStatusListener(listener: ECSuperAccountStatusListener) {
        accountStatusListeners.add(listener)
    }

    override fun addCookiesRefreshListener(listener: ECSuperCookiesRefreshListener) {
        cookieRefreshCallbacks.add(listener)
    }

    /**
     * Returns false without registering the listener when already logged in; isLogin respects mock
     * login. A true result only means login() was called, and the sign-in UI may still be skipped
     * if isLoginShowed is set.
     */
    override fun askUserLogin(activity: Activity, listener: ECSuperAccountStatusListener?): Boolean {
        if (isLogin()) {
            return false
        }

        if (listener != null) {
            askUserLoginOneShotCallbacks.add(listener)
        }
        login(activity)
        return true
    }

    override fun displayAccountInfo(activity: Activity) {
        accountApi.displayAccountInfo(activity)
    }

    /**
     * Unlike askUserLogin, this does not check the current login state and always requests a
     * mandatory sign-in.
     */
    override fun forceUserLogin(activity: Activity, listener: ECSuperAccountStatusListener?) {
        if (listener != null) {
            askUserLoginOneShotCallbacks.add(listener)
        }
        login(activity, isMandatory = true)
    }

    /**
     * Only https URLs are looked up; any other scheme, including a URL without one, returns null
     * at once.
     */
    override suspend fun getACookieDataByUrl(url: String): ACookieData? {
        // Failures while fetching the ACookie are swallowed and reported as null.
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if ("https" != scheme) {
            return null
        }

        val mutex = CompletableDeferred<ACookieData?>()
        return try {
            // If another call is already fetching, this one returns that call's result instead of
            // fetching again.
            deferredACookieData?.let { return it.await() }
            deferredACookieData = mutex
            // The result is published to any waiters before the shared slot is cleared. On
            // failure, waiters receive null.
            ECSuperACookieProvider.getACookieByUrl(url).also {
                mutex.complete(it)
            }.also {
                deferredACookieData = null
            }
        } catch (e: Throwable) {
            mutex.complete(null)
            deferredACookieData = null
            null
        }
    }

    override fun getAccountHttpCookies(): List<HttpCookie>? {
        return accountApi.getCurrentActiveAccount()?.getCookies()
    }

    override fun getActiveAccount(): IAccount? {
        return accountApi.getCurrentActiveAccount()
    }

    override fun getActiveAccountGuid(): String? {
        return accountApi.getCurrentActiveAccount()?.getGUID()
    }

    override fun getActiveUserDisplayName(): String? {
        return accountApi.getCurrentActiveAccount()?.getDisplayName()
    }

    override fun getActiveUserEmail(): String? {
        return accountApi.getCurrentActiveAccount()?.getEmail()
    }

    override fun getActiveUserName(): String? {
        return accountApi.getActiveUserName()
    }

    override fun getActiveUserNickname(): String? {
        return accountApi.getCurrentActiveAccount()?.getNickname()
    }

    /**
     * The generator may receive a null account when nobody is signed in.
     */
    override fun getFullCookies(): String {
        return cookieGenerator
            .generateCookies(accountApi.getCurrentActiveAccount())
            .toCookieString()
    }

    override fun getTrapsIntent(): Intent? {
        return accountApi.getTrapsIntent(ECSuperEnvironment.context)
    }

    override fun isActiveUserAvailable(): Boolean {
        return accountApi.isActiveUserAvailable()
    }

    /**
     * Reports false when no user is active, so refreshCookiesIfExpired only refreshes for an
     * active account.
     */
    override fun isExpiryCookies(): Boolean {
        if (!accountApi.isActiveUserAvailable()) return false
        val account = accountApi.getCurrentActiveAccount()
        return account?.hasExpiredCookies() ?: false
    }

    /**
     * Runs on the IO dispatcher with a 500 ms limit. A timeout, a null result or a thrown
     * exception all yield false.
     */
    override suspend fun isGDPR(): Boolean {
        return runCatching {
            withContext(Dispatchers.IO) {
                withTimeoutOrNull(500) {
                    accountApi.isGDPR()
                }
            }
        }.getOrNull() ?: false
    }

    /**
     * In mock mode the mock flag decides; otherwise the API's active-user check does.
     */
    override fun isLogin(): Boolean {
        return if (isUsingMockData()) isMockLogin else isActiveUserAvailable()
    }

    override fun isNotLogin(): Boolean {
        return !isLogin()
    }

    /**
     * After the first call, further calls are ignored until setLoginShowed(false) resets the flag.
     */
    override fun login(activity: Activity, isMandatory: Boolean) {
        if (!isLoginShowed) {
            accountApi.signIn(activity, isMandatory)
            setLoginShowed(true)
            isMandatorySignIn(isMandatory)
        }
    }

    override fun manageAccounts(activity: Activity) {
        accountApi.manageAccounts(activity)
    }

    override fun notifyLoginCancelled() {
        invokeAccountStatusCallbacks {
            onLoginCancelled()
        }
        invokeAskUserLoginOneShotCallbacks {
            onLoginCancelled()
        }
    }

    override fun openPrivacyPolicyScreen(activity: Activity) {
        accountApi.openPrivacyPolicyScreen(activity)
    }

    override fun openTermOfServiceScreen(activity: Activity) {
        accountApi.openTermOfServiceScreen(activity)
    }

    /**
     * Exceptions inside the job are swallowed by runCatching, so a failed run only ends that job.
     */
    override fun refreshActiveAccountInfo() {
        if (refreshActiveAccountJob?.isActive == true) {
            return
        }

        refreshActiveAccountJob = mainScope.launch {
            runCatching {
                val activeAccount = resolveActiveAccount()
                if (activeAccount == null) {
                    isMandatorySignIn(false)
                    // A logout is only reported if an account had been cached, so repeated
                    // refreshes while signed out stay silent.
                    if (currentActiveAccount != null && currentActiveUserName != null) {
                        notifyLoggedOut(isSwitchAccount = false)
                    }
                } else if (!isMandatorySignIn && activeAccount.getUserName() == currentActiveUserName) {
                    // The same user is still signed in and no mandatory sign-in is pending, so
                    // only a cookie check is needed.
                    isMandatorySignIn(false)
                    refreshCookiesIfExpiredAsync()
                } else if (isMandatorySignIn || currentActiveUserName == null) {
                    // A pending mandatory sign-in, or no cached user before, counts as a fresh
                    // login even if the user name is unchanged.
                    isMandatorySignIn(false)
                    notifyLoggedIn(activeAccount, isSwitchAccount = false)
                } else {
                    // A different user name than the cached one, with no mandatory sign-in, means
                    // the account was switched.
                    onSwitchAccount(activeAccount)
                }
            }
        }
    }

    /**
     * Always signals that a refresh has started. With no account, or an inactive one, it reports
     * an error with a null code and returns false. When cookies are not expired it reports
     * success(false) and returns true; otherwise it returns the token refresh result.
     */
    override suspend fun refreshCookiesIfExpired(isCallSignInWhenReAuthError: Boolean): Boolean =
        withContext(Dispatchers.Main) {
            // First notify callbacks that a cookie refresh has started.
            invokeCookieRefreshCallbacks {
                onCookiesRefreshStarted()
            }

            val account = accountApi.getCurrentActiveAccount()

            if (account == null || !account.isActive()) {
                notifyCookiesRefreshError(isCallSignInWhenReAuthError, null)
                return@withContext false
            }

            if (!isExpiryCookies()) {
                notifyCookiesRefreshSuccess(false)
                true
            } else {
                // Two overlapping callers start one refreshToken call; the second awaits the first
                // caller's deferred and gets the same true or false.
                deferredCookieRefreshed?.await() ?: run {
                    val newDeferred = CompletableDeferred<Boolean>()
                    deferredCookieRefreshed = newDeferred

                    account.refreshToken(
                        ECSuperEnvironment.context,
                        object : OnRefreshTokenResponse {
                            override fun onSuccess() {
                                // The response is handled back on the main scope, where listeners
                                // are notified, waiters are released and the slot is cleared, in
                                // that order.
                                mainScope.launch {
                                    notifyCookiesRefreshSuccess(true)
                                    newDeferred.complete(true)
                                    deferredCookieRefreshed = null
                                }
                            }

                            override fun onError(errorCode: Int) {
                                mainScope.launch {
                                    notifyCookiesRefreshError(isCallSignInWhenReAuthError, errorCode)
                                    newDeferred.complete(false)
                                    deferredCookieRefreshed = null
                                }
                            }
                        },
                    )
                    newDeferred.await()
                }
            }
        }

    /**
     * Fire-and-forget form: any failure from the suspend version is discarded.
     */
    override fun refreshCookiesIfExpiredAsync(isCallSignInWhenReAuthError: Boolean) {
        mainScope.launch {
            runCatching {
                refreshCookiesIfExpired(isCallSignInWhenReAuthError)
            }
        }
    }

    override fun removeAccountChangedListener(listener: ECSuperAccountChangedListener) {
        accountChangedCallbacks.remove(listener)
    }

    override fun removeAccountStatusListener(listener: ECSuperAccountStatusListener) {
        accountStatusListeners.remove(listener)
    }

    override fun removeCookiesRefreshListener(listener: ECSuperCookiesRefreshListener) {
        cookieRefreshCallbacks.remove(listener)
    }

    override fun signUp(activity: Activity) {
        accountApi.signUp(activity)
    }

    override fun switchAccount(activity: Activity) {
        accountApi.switchAccount(activity)
    }

    override fun isMandatorySignIn(isMandatory: Boolean) {
        isMandatorySignIn = isMandatory
    }

    override fun isMockLogin(): Boolean {
        return isMockLogin
    }

    override fun setCookieGenerator(cookieGenerator: ECSuperCookieGenerator) {
        this.cookieGenerator = cookieGenerator
    }

    /**
     * This is the only way to re-enable login() after it has shown the sign-in screen.
     */
    override fun setLoginShowed(isShowed: Boolean) {
        isLoginShowed = isShowed
    }

    override fun setMockLogin(isMockLogin: Boolean) {
        this.isMockLogin = isMockLogin
    }

    /**
     * The flag only takes effect in builds that are neither release nor dogfood; see
     * isUsingMockData.
     */
    override fun setUsingMockData(value: Boolean) {
        this._isUsingMockData = value
    }

    companion object {
        private const val TAG = "DefaultAccountRepository"
    }
}
