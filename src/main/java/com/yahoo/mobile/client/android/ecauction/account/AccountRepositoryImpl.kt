/*
 * Wraps an account API behind AccountRepository. It reports login state, user details, cookie
 * strings and a cached wssId, and it drives sign-in, sign-up, account switching and token refresh.
 * refreshActiveAccountInfo runs on a background coroutine and compares the API's active account
 * with the cached account and user name. It then routes to a logout, renewal, first-login or
 * switch handler, and those handlers notify EventBus and registered listeners on the main thread.
 * Concurrent cookie refreshes share one CompletableDeferred, and each outcome is pushed to a
 * BehaviorSubject that callers read through cookiesObservable.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.TopicSubscriptionManager
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.Delegates

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

// Proxy methods to call account PhenixSDK
class AccountRepositoryImpl(
        private val context: Context,
        private val accountApi: AccountApi) : AccountRepository {

    // determine which account is the active account
    @VisibleForTesting
    internal var currentActiveAccount: IAccount? by Delegates.observable(null) { _, old, new ->
        TopicSubscriptionManager.onAccountChanged.invoke(old, new)
    }

    /**
     * Returned by wssId; set only by a refreshWssId call that gets a non-empty value, and reset to
     * empty by invalidWssId.
     */
    internal var cachedAccountWssId: String = EMPTY_WSSID
    /**
     * Keeps the latest (has active user name, cookie string) pair so a new subscriber receives the
     * last refresh outcome at once; callers get it read-only through hide().
     */
    private val cookiesSubject: BehaviorSubject<Pair<Boolean, String>> = BehaviorSubject.create()
    /**
     * A HashSet, so adding the same listener twice registers it once; onLoggedIn and onLoggedOut
     * call every listener on the main thread.
     */
    internal val accountLoginStatusListeners = HashSet<AccountStatusListener>()
    /**
     * Set by login once the sign-in screen is started; while true, further login calls do nothing
     * until setLoginShowed(false).
     */
    private var isLoginShowed = false
    @VisibleForTesting
    internal var currentActiveUserName: String? = null
    /**
     * Non-null while a token refresh is running; callers that find it wait on it instead of
     * starting another refresh, and the refresh callbacks set it back to null.
     */
    private var refreshCookiesDefer: CompletableDeferred<Boolean>? = null
    /**
     * Kept so a new refreshActiveAccountInfo call is ignored while the previous job is still
     * active.
     */
    private var accountJob: Job? = null

    /**
     * Seeds the cache from the API; assigning currentActiveAccount here already fires the
     * observable delegate, with null as the old value.
     */
    init {
        currentActiveAccount = accountApi.currentActiveAccount
        currentActiveUserName = accountApi.activeUserName
    }

    companion object {
        private const val TAG = "AccountRepositoryImpl"
        private const val EMPTY_COOKIES = ""
        private const val EMPTY_WSSID = ""
    }

    override val trapsIntent: Intent? get() = accountApi.getTrapsIntent(context)

    override fun openTermOfServiceScreen(activity: Activity) {
        accountApi.openTermOfServiceScreen(activity)
    }

    override fun openPrivacyPolicyScreen(activity: Activity) {
        accountApi.openPrivacyPolicyScreen(activity)
    }

    override val isActiveUserAvailable: Boolean get() = accountApi.isActiveUserAvailable

    override val isExpiryCookies: Boolean get() = when {
        !accountApi.isActiveUserAvailable -> false
        else -> accountApi.currentActiveAccount?.let { hasExpiredCookies(it) } ?: false
    }

    override val accountHttpCookies: List<java.net.HttpCookie>? get() = accountApi.currentActiveAccount?.cookies

    override val cookiesObservable: Observable<Pair<Boolean, String>> get() = cookiesSubject.hide()

    override val cookies: String get() = when {
        !accountApi.isActiveUserAvailable -> EMPTY_COOKIES
        else -> accountApi.currentActiveAccount?.let { generateCookies(it) } ?: EMPTY_COOKIES
    }

    /**
     * Joins the account cookies, aCookies and the ECAccountManager list with semicolons; an empty
     * part still leaves its separator, so an empty aCookies gives a string like x;;y.
     */
    private fun generateCookies(account: IAccount): String {
        val cookies = listOf(
                accountApi.getCookies(account),
                aCookies,
                ECAccountManager.getInstance().getParsedAucCsCookies().joinToString(";")
        ).joinToString(";")
        return cookies
    }

    /**
     * Treats credentials as expired three minutes early. With credentialsExpiryTimeInSeconds at
     * 1,000,000 the limit is 1,000,000,000 ms, so any current time above 999,820,000 counts as
     * expired.
     */
    private fun hasExpiredCookies(account: IAccount) = with(account) {
        val expiredTime = credentialsExpiryTimeInSeconds * 1000
        TimesUtils.getCurrentTime(true) > expiredTime - TimeUnit.MINUTES.toMillis(3)
    }

    override val aCookies: String
        get() {
            // Empty when no provider instance is returned; otherwise the a1, a1s and a3 strings
            // are joined by semicolons, and a null a3 becomes empty, leaving a trailing semicolon.
            ACookieProvider.getInstance(context)?.let { aCookieProvider ->
                with(aCookieProvider.getACookie()) {
                    return listOf(
                            a1CookieString,
                            a1sCookieString,
                            a3CookieString.orEmpty()
                    ).joinToString(";")
                }
            }
            return EMPTY_COOKIES
        }

    override fun getACookieDataByUrl(url: String): ACookieData? {
        // A malformed URL yields null instead of throwing.
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            return null
        }
        ACookieProvider.getInstance(context)?.let { aCookieProvider ->
            val host = uri.host ?: return null
            val parsedDomain = if (host.toLowerCase(Locale.getDefault()).startsWith("www.")) {
                host.substring(4)
            } else {
                host
            }
            return aCookieProvider.getACookieByDomain(parsedDomain)
        }
        return null
    }

    /**
     * Only the cached value; it stays empty until a refreshWssId call succeeds.
     */
    override val wssId: String get() = cachedAccountWssId

    override val activeUserName: String? get() = accountApi.activeUserName

    override val activeAccountGuid: String? get() = accountApi.currentActiveAccount?.guid

    override val activeUserEmail: String? get() = accountApi.currentActiveAccount?.email

    override val activeUserNickname: String? get() = accountApi.currentActiveAccount?.nickname

    override fun switchAccount(activity: Activity) = accountApi.switchAccount(activity)

    override fun manageAccounts(activity: Activity) = accountApi.manageAccounts(activity)

    override fun setLoginShowed(isShowed: Boolean) {
        isLoginShowed = isShowed
    }

    override fun login(activity: Activity) {
        if (!isLoginShowed) {
            accountApi.signIn(activity)
            setLoginShowed(true)
        }
    }

    override fun signUp(activity: Activity) {
        accountApi.signUp(activity)
    }

    override fun addAccountLoginStatusListener(listener: AccountStatusListener) {
        accountLoginStatusListeners.add(listener)
    }

    override fun removeAccountLoginStatusListener(listener: AccountStatusListener) {
        accountLoginStatusListeners.remove(listener)
    }

    override fun accountSSOFinished() {
        refreshActiveAccountInfo()
    }

    override fun refreshActiveAccountInfo() {
        // Only one account check runs at a time; a call made while the previous job is active is
        // dropped, not queued.
        if (accountJob?.isActive == true) {
            return
        }
        accountJob = GlobalScope.launch(Dispatchers.IO + SupervisorJob()) {
            val newAccount = resolveActiveAccount()
            // Branch order matters: the name match is tested before the null check, so an account
            // whose userName is null, while the cache is also null, counts as a renewal and not a
            // first login.
            when {
                // no account
                newAccount == null -> {
                    onLoggedOut()
                }
                // current account has been renewed
                newAccount.userName == currentActiveUserName -> {
                    refreshCookiesIfExpired()
                    refreshWssId()
                }
                // first-time login
                currentActiveUserName == null -> {
                    onLoggedIn(newAccount)
                }
                // switch other account
                else -> {
                    onSwitchAccount(newAccount)
                }
            }
        }
    }

    /**
     * The no-argument refreshCookiesIfExpired launches its own coroutine and is not awaited, so
     * the cookie refresh may still be running when the signed-in event and listeners fire; only
     * refreshWssId is awaited.
     */
    private suspend fun onLoggedIn(account: IAccount) {
        currentActiveAccount = account
        currentActiveUserName = account.userName
        refreshCookiesIfExpired()
        refreshWssId()

        withContext(Dispatchers.Main) {
            EventBus.getDefault().post(ECEventObject(EcEventType.ACTION_ACCOUNT_SIGNED_IN))
            accountLoginStatusListeners.forEach { it.onLoggedIn() }
        }
    }

    /**
     * Clears the cache and saves user preferences before notifying; the flag travels in the
     * SIGNED_OUT event and is false only during an account switch.
     */
    private suspend fun onLoggedOut(shouldBroadcastFinishEvent: Boolean = true) {
        currentActiveAccount = null
        currentActiveUserName = null
        PreferenceUtils.saveUserPreferenceSetting()

        withContext(Dispatchers.Main) {
            EventBus.getDefault().post(ECEventObject(EcEventType.ACTION_ACCOUNT_SIGNED_OUT, shouldBroadcastFinishEvent))
            accountLoginStatusListeners.forEach { it.onLoggedOut() }
        }
    }

    /**
     * A switch is a SWITCH event, then a logout whose event carries false, then a full login for
     * the new account, so listeners see onLoggedOut followed by onLoggedIn.
     */
    private suspend fun onSwitchAccount(newAccount: IAccount) {
        withContext(Dispatchers.Main) {
            EventBus.getDefault().post(ECEventObject(EcEventType.ACTION_ACCOUNT_SWITCH))
        }
        onLoggedOut(false)
        onLoggedIn(newAccount)
    }

    override fun refreshCookiesIfExpired() {
        // Fire-and-forget variant: it passes false, so it never posts re-authorization events, and
        // the empty handler drops any exception.
        GlobalScope.launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ ->
            // failures of the background refresh are ignored
        }) {
            refreshCookiesIfExpired(false)
        }
    }

    @WorkerThread
    override suspend fun refreshCookiesIfExpired(isCallSignInWhenReAuthError: Boolean): Boolean {
        // With no active account, this publishes empty cookies, posts a re-authorization event
        // only if the caller asked, and reports false.
        val account = accountApi.currentActiveAccount?.takeIf { it.isActive }
                ?: run {
                    updateCookieSubject(EMPTY_COOKIES)
                    if (isCallSignInWhenReAuthError) {
                        EventBus.getDefault().post(ECEventObject(EcEventType.REAUTHORIZE_USER_REQUIRED))
                    }
                    return false
                }

        // Cookies that have not expired return true without touching the subject or the deferred.
        if (!isExpiryCookies) {
            return true
        }

        // Under the object's lock, the first caller creates and stores the deferred and becomes
        // the owner; later callers receive the stored one and await the owner's outcome.
        val (deferred, isOwner) = synchronized(this) {
            refreshCookiesDefer?.let { it to false }
                    ?: (CompletableDeferred<Boolean>().also { refreshCookiesDefer = it } to true)
        }
        if (!isOwner) {
            return deferred.await()
        }

        // Both callbacks publish to the subject, complete the shared deferred so waiters resume,
        // and clear the field so the next expiry starts a new refresh.
        val refreshResponse = object : OnRefreshTokenResponse {
            override fun onSuccess() {
                updateCookieSubject(cookies)
                EventBus.getDefault().post(ECEventObject(EcEventType.FINISH_REFRESH_COOKIES))
                deferred.complete(true)
                synchronized(this@AccountRepositoryImpl) { refreshCookiesDefer = null }
            }

            override fun onError(errorCode: Int) {
                // Every error is tracked and publishes empty cookies; only codes -21 and -50 post
                // an event, and only when the caller asked for sign-in handling.
                ErrorHandleUtils.sendSplunkTrack("loggedInWithoutUserName", "errorCode:$errorCode", TAG, null)
                updateCookieSubject(EMPTY_COOKIES)
                when (errorCode) {
                    -21 -> {
                        if (isCallSignInWhenReAuthError) {
                            EventBus.getDefault().post(ECEventObject(EcEventType.REAUTHORIZE_USER_REQUIRED))
                        }
                    }
                    -50 -> {
                        if (isCallSignInWhenReAuthError) {
                            EventBus.getDefault().post(ECEventObject(EcEventType.COOKIES_REFRESH_LOGIN_FAILED))
                        }
                    }
                }
                deferred.complete(false)
                synchronized(this@AccountRepositoryImpl) { refreshCookiesDefer = null }
            }
        }

        account.refreshToken(context, refreshResponse)

        // If the callback already ran and cleared the field, the result falls back to checking
        // expiry again instead of awaiting.
        return refreshCookiesDefer?.await() ?: !isExpiryCookies
    }

    @WorkerThread
    override suspend fun refreshWssId(): Boolean {
        // Returns false with no active user; an empty response also returns false and keeps the
        // previous cached id.
        if (!isActiveUserAvailable) {
            return false
        }
        return try {
            val wssId = ApiClient.getAccountWssid()
            if (wssId.isNotEmpty()) {
                cachedAccountWssId = wssId
                true
            } else {
                false
            }
        } catch (e: Throwable) {
            // Only an interruption clears the cached id; other failures keep the last good value.
            if (e is InterruptedException) {
                invalidWssId()
            }
            false
        }
    }

    internal fun invalidWssId() {
        cachedAccountWssId = EMPTY_WSSID
    }

    /**
     * Returns a fresh account from the API when the user name changed, otherwise the cached
     * object, so a renewal keeps the same instance; null means nobody is signed in.
     */
    private fun resolveActiveAccount(): IAccount? {
        if (!accountApi.isActiveUserAvailable) {
            return null
        }
        if (currentActiveUserName != accountApi.activeUserName) {
            return accountApi.currentActiveAccount
        }
        return currentActiveAccount
    }

    /**
     * The pair's first value is whether the API reports an active user name at the moment of
     * publishing.
     */
    private fun updateCookieSubject(cookies: String) {
        cookiesSubject.onNext((activeUserName != null) to cookies)
    }

}
