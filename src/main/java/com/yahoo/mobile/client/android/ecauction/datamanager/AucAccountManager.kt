/*
 * Manages the auction app's signed-in account on top of the shared super-account manager: it keeps
 * the user's ecid, activity data, profile and wssid, and turns account callbacks from the base
 * class into AucEvent posts. A single instance comes from getInstance(), and its init block
 * installs a cookie generator that adds the auc_cs and auc_cs2 cookies held by the WebView
 * CookieManager to the default cookies. refreshWssId() shares one in-flight request among
 * concurrent callers through deferredWssid, which is read and written only on the main dispatcher.
 * Test hooks (mock cookies expiry, mock data, mock login, mock instance) change how the base class
 * answers without a real account.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import android.webkit.CookieManager
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.privacy.IPrivacyAccount
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECActCo
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.account.DefaultCookieGenerator
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountApi
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountRepository
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountSSOController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountTrapsController
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookieGenerator
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getExceptionOrThrow
import java.net.HttpCookie
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Account manager whose state lives for the life of the process; the constructor is public only
 * for tests, and production code goes through getInstance().
 */
class AucAccountManager @VisibleForTesting constructor(
    private val accountApi: ECSuperAccountApi,
    accountRepository: ECSuperAccountRepository,
    controller: ECSuperAccountSSOController,
    accountTrapsController: ECSuperAccountTrapsController
) : ECSuperAccountManager(accountRepository, controller, accountTrapsController) {
    /**
     * Each access of coroutineContext builds a new SupervisorJob on Dispatchers.Default, so it is
     * only used here to run the short mock-expiry timer.
     */
    private val scope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = SupervisorJob() + Dispatchers.Default
    }
    /**
     * Set by the first isExpiryCookies() call made while mock expiry is enabled, and never reset,
     * so the mock expiry window opens once per manager instance.
     */
    private var mockCookiesExpiredJob: Job? = null
    /**
     * Empty string means the last ecid fetch failed or the data was cleared; an uninitialized
     * value means getEcid() has never set it.
     */
    lateinit var ecid: String

    var actCo: ECActCo? = null

    /**
     * The signed-in user's profile as last fetched; null until a screen fetches it and again
     * after the account data is cleared.
     */
    var userInfo: UserInfo? = null

    /**
     * Clears only this manager's state; the isInitialized check prevents an uninitialized-property
     * exception when no ecid was ever fetched.
     */
    private fun clearData() {
        PreferenceUtils.clearAccountEcid()
        if (this::ecid.isInitialized) {
            ecid = ""
        }
        clearActCo()
        userInfo = null
    }

    /**
     * Clears this manager and also the favorite-seller, followed-item and live managers, so all of
     * them stop holding data for the old user.
     */
    fun clearAccountData() {
        clearData()
        FavoriteSellersManager.clearData()
        FollowedItemsManager.clearData()
        LiveAccountManager.clearData()
    }

    /**
     * Posts the refresh-finished event first, then fetches a new wssid on mainScope; any failure
     * of that fetch is caught and dropped.
     */
    override fun doOnCookiesRefresh() {
        AucEventManager.post(AucEvent.FinishRefreshCookies)
        mainScope.launch {
            kotlin.runCatching {
                refreshWssId()
            }
        }
    }

    override fun doTaskAfterLogin() {
        AucEventManager.post(AucEvent.ActionAccountSignedIn)
    }

    /**
     * On an account switch the switch event is posted before the preferences are saved; the
     * signed-out event carries true only for a plain logout and false for a switch.
     */
    override fun doTaskAfterLogout(isSwitchAccount: Boolean) {
        if (isSwitchAccount) {
            AucEventManager.post(AucEvent.ActionAccountSwitch)
        }
        PreferenceUtils.saveUserPreferenceSetting()
        AucEventManager.post(AucEvent.ActionAccountSignedOut(!isSwitchAccount))
    }

    /**
     * Null-safe view of ecid: returns null instead of throwing when getEcid() has never run.
     */
    val ecidV2: String?
        get() = if (this::ecid.isInitialized) ecid else null

    /**
     * Falls back to ecid when there is no nickname, and throws if ecid was never initialized.
     */
    val nickname: String
        get() = getActiveUserNickname() ?: ecid

    val privacyAccount: IPrivacyAccount?
        get() = accountApi.getCurrentActiveAccount()

    /** Whether the account data comes from the mock source (monkey tests set this). */
    var usingMockData: Boolean
        /**
         * The JvmName annotations give Java callers the names usingMockDataValue and
         * setUsingMockDataValue for this getter and setter.
         */
        @JvmName("usingMockDataValue") get() = isUsingMockData()
        @JvmName("setUsingMockDataValue") set(value) {
            setUsingMockData(value)
        }

    /** Whether the user counts as logged in without a real account (monkey tests set this). */
    var mockLogin: Boolean
        @JvmName("mockLoginValue") get() = isMockLogin()
        @JvmName("setMockLoginValue") set(value) {
            setMockLogin(value)
        }

    /**
     * True only when both ids are non-empty and equal, so a cleared ecid or a null argument never
     * matches.
     */
    fun isCurrentUser(ecidToCheck: String?): Boolean {
        val result = this::ecid.isInitialized && ecid.isNotEmpty() &&
            !ecidToCheck.isNullOrEmpty() && ecid == ecidToCheck
        return result
    }

    /**
     * With mock expiry on, the first call starts a 1000 ms job and reports the cookies as expired,
     * and calls made during that second report the same. After the job ends the real check in the
     * base class is used again.
     */
    override fun isExpiryCookies(): Boolean {
        if (PreferenceUtils.isEnableMockCookiesExpired) {
            // report the cookies as expired while the 1000 ms mock job is running
            val job = mockCookiesExpiredJob
            if (job == null) {
                mockCookiesExpiredJob = scope.launch {
                    delay(1000)
                }
                return true
            } else if (job.isActive) {
                return true
            }
        }

        return super.isExpiryCookies()
    }

    /**
     * Every error code is tracked first. Only -21 and -50 post an event, and only when the caller
     * asked for sign-in on a re-auth error; other codes stop after the tracking call.
     */
    override fun onRefreshCookiesError(isCallSignInWhenReAuthError: Boolean, errorCode: Int) {
        ErrorHandleUtils.sendSplunkTrack(
            "loggedInWithoutUserName",
            "errorCode:" + errorCode,
            "AucAccountManager",
            null
        )
        when (errorCode) {
            -21 -> {
                if (isCallSignInWhenReAuthError) {
                    AucEventManager.post(AucEvent.ReauthorizeUserRequired)
                }
            }
            -50 -> {
                if (isCallSignInWhenReAuthError) {
                    AucEventManager.post(AucEvent.CookiesRefreshLoginFailed)
                }
            }
        }
    }

    override fun onRefreshCookiesForNullOrInactiveAccount(isCallSignInWhenReAuthError: Boolean) {
        if (isCallSignInWhenReAuthError) {
            AucEventManager.post(AucEvent.ReauthorizeUserRequired)
        }
    }

    /**
     * Returns an empty string without touching the cache when no active user is available. Running
     * the body on Dispatchers.Main keeps the check and the set of deferredWssid on one thread, so
     * a second caller that arrives during a fetch awaits the same result instead of starting a new
     * request.
     */
    @WorkerThread
    suspend fun refreshWssId(): String {
        return withContext(Dispatchers.Main) {
            val isUserValid = isActiveUserAvailable()
            if (!isUserValid) return@withContext ""
            deferredWssid?.let {
                // a request is running, wait for its result
                return@withContext it.await()
            } ?: run {
                // create a deferred to let other callers to wait for
                val deferredResult = CompletableDeferred<String>()
                deferredWssid = deferredResult
                // refresh wssid
                val wssid = kotlin.runCatching {
                    // A failed request turns into an empty string, which is still cached and
                    // handed to every waiting caller.
                    withContext(Dispatchers.IO) {
                        ApiClient.getAccountWssid()
                    }
                }
                    .getOrDefault("")
                cachedAccountWssId = wssid
                // wssid updated, return result to callers
                deferredResult.complete(wssid)
                // Cleared after completing so that the next call starts a fresh request instead of
                // reusing this result.
                deferredWssid = null
                return@withContext wssid
            }

        }
    }

    private var deferredWssid: CompletableDeferred<String>? = null

    /**
     * Last wssid fetched by refreshWssId(); starts empty and becomes empty again after a failed
     * fetch.
     */
    private var cachedAccountWssId: String = ""
    val cachedWssId: String
        get() = cachedAccountWssId

    /**
     * Copies only the entries that contain auc_cs= or auc_cs2= into the WebView cookie store for
     * .bid.yahoo.com; a null list, an empty list and null entries are skipped.
     */
    fun setAucCsCookies(cookies: List<String>?) {
        val dataBidYahooCom = ".bid.yahoo.com"
        val delimiterAucCookie1 = "auc_cs="
        val delimiterAucCookie2 = "auc_cs2="

        cookies?.let { cookies ->
            if (cookies.isNotEmpty()) {
                cookies.forEach { cookie ->
                    if (cookie?.contains(delimiterAucCookie1) == true ||
                        cookie?.contains(delimiterAucCookie2) == true
                    ) {
                        CookieManager.getInstance().setCookie(dataBidYahooCom, cookie)
                    }
                }
            }
        }
    }

    /**
     * Valid means initialized and non-empty; after a failed getEcid() or a clear the ecid is empty
     * and this returns false.
     */
    fun withValidEcid(): Boolean {
        val result = (::ecid.isInitialized) && ecid.isNotEmpty()
        return result
    }

    fun withoutValidEcid(): Boolean {
        return !withValidEcid()
    }

    /**
     * On failure ecid is set to an empty string before the error is rethrown, so withValidEcid()
     * reports false afterwards. On success the fetched id is stored and returned.
     */
    suspend fun getEcid(): String {
        val result = runCatching { ApiClient.getEcidDeferred().await() }
        if (result.isFailure) {
            val error = result.getExceptionOrThrow()
            ecid = ""
            throw error
        }

        val id = result.getOrThrow()
        if (!this::ecid.isInitialized) {
            ecid = id
        } else if (ecid != id) {
            ecid = id
        }
        return id
    }

    private fun clearActCo() {
        actCo = null
    }

    /**
     * Cookie generator installed in init that adds the auction cookies on top of the default ones.
     */
    private class AucCookieGenerator : ECSuperCookieGenerator {
        private val defaultCookieGenerator = DefaultCookieGenerator()

        /**
         * Reads the cookies for .bid.yahoo.com after expired ones are removed, and keeps the parts
         * that name auc_cs or auc_cs2. Splitting with limit 2 keeps any later equals signs in the
         * value, so auc_cs=x=y gives key auc_cs and value x=y. A part with no equals sign has no
         * value and is skipped.
         */
        private fun getParsedAucCsCookies(account: IAccount?): List<HttpCookie> {
            if (account == null) {
                return emptyList()
            }
            val cookieList = mutableListOf<HttpCookie>()
            val dataBidYahooCom = ".bid.yahoo.com"
            val delimiterCookieBySemicolon = ";"
            val delimiterKeyAndValue = "="
            val delimiterAucCookie1 = "auc_cs="
            val delimiterAucCookie2 = "auc_cs2="
            val indexKey = 0
            val indexValue = 1
            CookieManager.getInstance().removeExpiredCookie()
            CookieManager.getInstance().getCookie(dataBidYahooCom)?.let { allCookies ->
                allCookies.split(delimiterCookieBySemicolon).forEach { singleCookie ->
                    val cookie = singleCookie.split(delimiterKeyAndValue, limit = 2)
                    val key: String = cookie.getOrNull(indexKey) ?: return@forEach
                    val value: String = cookie.getOrNull(indexValue) ?: return@forEach
                    if (singleCookie.contains(delimiterAucCookie1) ||
                        singleCookie.contains(delimiterAucCookie2)
                    ) {
                        cookieList.add(HttpCookie(key, value))
                    }
                }
            } ?: return emptyList()
            return cookieList
        }

        /**
         * Default cookies come first and the parsed auction cookies follow; a null account
         * contributes no auction cookies.
         */
        override fun generateCookies(account: IAccount?): List<HttpCookie> {
            val cookieList = mutableListOf<HttpCookie>()
            cookieList.addAll(defaultCookieGenerator.generateCookies(account))
            cookieList.addAll(getParsedAucCsCookies(account))
            return cookieList
        }
    }

    /**
     * Holds the single manager and the lazily built controllers it is constructed with.
     */
    companion object {
        @Volatile
        private var manager: AucAccountManager? = null

        internal val accountSSOController by lazy { DefaultAccountSSOController() }

        /**
         * The lambda lets the traps controller read the feature switch each time it needs it
         * instead of fixing the value at construction.
         */
        private val accountTrapsControllerImpl: DefaultAccountTrapsController by lazy {
            DefaultAccountTrapsController(
                accountApi,
                accountSSOController
            ) {
                FeatureControlUtils.isEnableAccountTraps
            }
        }

        /** The same manager as getInstance(), for callers that read it as a property. */
        @get:JvmName("instanceProperty")
        val instance: AucAccountManager
            get() = getInstance()

        /**
         * Double-checked locking: the volatile read avoids taking the lock once the manager
         * exists, and the second read inside the lock stops two threads from each building one.
         */
        fun getInstance(): AucAccountManager {
            return manager
                ?: synchronized(this) {
                    manager
                        ?: AucAccountManager(
                            accountApi,
                            accountRepository,
                            accountSSOController,
                            accountTrapsControllerImpl
                        ).also { manager = it }
                }
        }

        /**
         * Replaces the shared manager for tests; passing null makes the next getInstance() build a
         * new one.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.NONE)
        @Synchronized
        fun setMockInstance(mockInstance: AucAccountManager?) {
            manager = mockInstance
        }
    }

    init {
        // Installs the auction cookie generator, then forwards every change of the active account,
        // old and new, to TopicSubscriptionManager.
        setCookieGenerator(AucCookieGenerator())
        this.addAccountChangedListener(object : ECSuperAccountChangedListener {
            override fun onUpdateCurrentActiveAccount(
                oldAccount: IAccount?,
                newAccount: IAccount?,
                isSwitchAccount: Boolean
            ) {
                TopicSubscriptionManager.onAccountChanged.invoke(oldAccount, newAccount)
            }
        })
    }

}
