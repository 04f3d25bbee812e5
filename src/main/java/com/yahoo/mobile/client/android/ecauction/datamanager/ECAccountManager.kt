/*
 * Singleton account facade that hands every AccountRepository call to a shared repository and adds
 * session state on top: ecid, actCo, badge and a cached B cookie. getInstance builds it once from
 * a lazy chain of application context, AccountApiImpl and AccountRepositoryImpl. On construction
 * it subscribes to B cookie changes, so getTrackingCookie can join the cached B cookie with
 * aCookies. getEcidSingle must assign ecid before plain reads of it; isCurrentUser and
 * withValidEcid check initialization first. The auc_cs cookies are written to and read back from
 * the WebView CookieManager under one fixed domain.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.privacy.IPrivacyAccount
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.data.bcookieprovider.CookieData
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.account.AccountApi
import com.yahoo.mobile.client.android.ecauction.account.AccountApiImpl
import com.yahoo.mobile.client.android.ecauction.account.AccountRepository
import com.yahoo.mobile.client.android.ecauction.account.AccountRepositoryImpl
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECActCo
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Wrapper for [AccountRepository].
 */
class ECAccountManager private constructor(
    private val accountApi: AccountApi,
    private val accountRepository: AccountRepository
) : AccountRepository by accountRepository, BCookieProvider.OnCookieChangeObserver {

    /**
     * Backing flag only; it counts through isUsingMockData just when both build checks also pass.
     */
    private var _isUsingMockData: Boolean = false

    /**
     * Static instances
     */
    companion object {
        internal val TAG: String = ECAccountManager::class.java.simpleName

        private const val EMPTY_ECID = ""
        private const val AUC_CS_DOMAIN: String = ".auction.example"
        private const val AUC_CS_COOKIE: String = "auc_cs="
        private const val AUC_CS2_COOKIE: String = "auc_cs2="

        /**
         * Each lazy depends on the one above, so the first getInstance call creates context, then
         * the API, then the repository.
         */
        private val contextLazy: Lazy<Context> = lazy {
            ECAuctionApplication.context
        }
        internal val context: Context
            get() = contextLazy.value
        private val accountApiImplLazy: Lazy<AccountApiImpl> = lazy {
            AccountApiImpl(context, AuthManager.getInstance(context))
        }
        internal val accountApiImpl: AccountApiImpl
            get() = accountApiImplLazy.value
        private val accountRepositoryImplLazy: Lazy<AccountRepositoryImpl> = lazy {
            AccountRepositoryImpl(context, accountApiImpl)
        }
        private val accountRepositoryImpl: AccountRepositoryImpl
            get() = accountRepositoryImplLazy.value

        /**
         * Volatile so the unlocked first read in getInstance sees a fully constructed manager
         * published by another thread.
         */
        @Volatile
        private var manager: ECAccountManager? = null

        @JvmStatic
        /** The same manager as getInstance(), for callers that read it as a property. */
        @get:JvmName("instanceProperty")
        val instance: ECAccountManager
            get() = getInstance()

        @JvmStatic
        fun getInstance(): ECAccountManager {
            // Double-checked locking: the fast path skips the lock, and the re-check inside stops
            // two racing threads from each building a manager.
            return manager ?: synchronized(this) {
                manager ?: ECAccountManager(
                    accountApiImpl,
                    accountRepositoryImpl
                ).also { manager = it }
            }
        }

        /**
         * ONLY USE FOR TESTING, accepts a nullable manager
         */
        @JvmStatic
        @Synchronized
        @VisibleForTesting(otherwise = VisibleForTesting.NONE)
        fun setMockInstance(mockInstance: ECAccountManager?) {
            // Passing null clears the singleton, so the next getInstance builds a fresh manager.
            manager = mockInstance
        }
    }

    /**
     * Reading this before getEcidSingle assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var ecid: String

    var actCo: ECActCo? = null

    var badge: ECBadge? = null

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    var isMockLogin: Boolean = false

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    var isUsingMockData: Boolean
        get() {
            // In a release or dogfood build this is false even after the setter stores true.
            return ECAuctionApplication.isNotRelease() && com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment.buildType.isNotDogfood() && _isUsingMockData
        }
        set(value) {
            _isUsingMockData = value
        }

    /**
     * From here on the provider calls onCookieChanged on this instance, keeping bCookies current.
     */
    init {
        val bCookieProvider = BCookieProviderFactory.getDefault(context)
        bCookieProvider.addCookieChangeObserver(this)
    }

    private fun clearActCo() {
        actCo = null
    }

    private var bCookies: String? = null

    private fun clearBCookies() {
        bCookies = null
    }

    /**
     * A null cache triggers a read of the provider's cached data; if that is null or empty, a
     * refresh is requested with no callback and the current value is still returned, to be filled
     * later by onCookieChanged. An empty string is kept, so later calls skip the provider until
     * the cache is cleared or replaced.
     */
    private fun getBCookie(): String? {
        if (bCookies == null) {
            val bCookieProvider = BCookieProviderFactory.getDefault(context)
            bCookies = bCookieProvider.cachedCookieData.bCookie?.toString()
            if (bCookies == null || bCookies!!.isEmpty()) {
                bCookieProvider.refresh(null)
            }
        }
        return bCookies
    }

    override fun onCookieChanged(sender: BCookieProvider?, cookieData: CookieData?) {
        // Stores null too, which makes the next getBCookie read the provider again.
        bCookies = cookieData?.bCookie?.toString()
    }

    /**
     * Clears the stored ecid preference but leaves the in-memory ecid field as it is.
     */
    fun clearData() {
        PreferenceUtils.clearAccountEcid()
        clearActCo()
        clearBCookies()
        badge = null
    }

    fun isNotLogin(): Boolean {
        return !isLogin
    }

    /**
     * Uses the mocked login state while mock data is enabled.
     */
    val isLogin: Boolean
        get() {
            return if (isUsingMockData) {
                isMockLogin
            } else {
                accountApiImpl.isActiveUserAvailable
            }
        }

    /**
     * Falls back to ecid, which throws if ecid was never assigned.
     */
    fun getNickname(): String {
        return activeUserNickname ?: ecid
    }

    fun getActiveAccount(): IAccount? {
        return accountApi.currentActiveAccount
    }

    fun getPrivacyAccount(): IPrivacyAccount? {
        return accountApi.currentActiveAccount
    }

    /** The same account as getActiveAccount(), for callers that read it as a property. */
    @get:JvmName("activeAccountProperty")
    val activeAccount: IAccount?
        get() = getActiveAccount()

    /** The same account as getPrivacyAccount(), for callers that read it as a property. */
    @get:JvmName("privacyAccountProperty")
    val privacyAccount: IPrivacyAccount?
        get() = getPrivacyAccount()

    /**
     * With "A=1" and "B=2" the result is "A=1; B=2"; with only "A=1" it is "A=1"; with both empty
     * it is null.
     */
    fun getTrackingCookie(): String? {
        val aCookie = aCookies
        val bCookie = getBCookie()
        return when {
            aCookie.isEmpty() &&
            (bCookie == null || bCookie.isEmpty()) -> null
            aCookie.isEmpty() -> bCookie
            bCookie == null || bCookie.isEmpty() -> aCookie
            else -> listOf(aCookie, bCookie).joinToString("; ")
        }
    }

    /**
     * rxObservable runs the suspend fetch and emits its one result; singleOrError turns that into
     * a Single. On failure ecid becomes empty, so withValidEcid reports false, and the error still
     * reaches the subscriber.
     */
    fun getEcidSingle(): Single<String> {
        return kotlinx.coroutines.rx2.rxObservable { send(ApiClient.getEcidFromApi()) }
            .doOnNext { ecidNext: String ->
                if (!::ecid.isInitialized) {
                    ecid = ecidNext
                } else if (ecid != ecidNext) {
                    ecid = ecidNext
                }
            }
            .singleOrError()
            .doOnError {
                // Falls back to an empty ecid when it cannot be fetched
                ecid = EMPTY_ECID
            }
    }

    /**
     * Null or empty input does nothing; only entries containing either cookie name are stored, the
     * rest are skipped.
     */
    fun setAucCsCookies(cookies: List<String?>?) {
        if (cookies.isNullOrEmpty()) {
            return
        }
        for (cookie in cookies) {
            if (cookie != null && (cookie.contains(AUC_CS_COOKIE) || cookie.contains(AUC_CS2_COOKIE))) {
                CookieManager.getInstance().setCookie(AUC_CS_DOMAIN, cookie)
            }
        }
    }

    fun getParsedAucCsCookies(): List<String> {
        val cookies: MutableList<String> = mutableListOf()
        // Expired cookies are dropped first so they are not returned.
        CookieManager.getInstance().removeExpiredCookie()
        // Pieces keep the space after each ";", so "a=1; auc_cs=x" yields " auc_cs=x".
        CookieManager.getInstance().getCookie(AUC_CS_DOMAIN)
            ?.split(";")
            ?.forEach { cookie ->
                if (cookie.contains(AUC_CS_COOKIE) || cookie.contains(AUC_CS2_COOKIE)) {
                    cookies.add(cookie)
                }
            }
        return cookies
    }

    @JvmOverloads
    fun askUserLogin(activity: Activity, listener: AccountStatusListener? = null) {
        // When already logged in it returns before registering the listener, so that listener is
        // never added.
        if (isLogin) {
            return
        }
        listener?.let {
            addAccountLoginStatusListener(listener)
        }
        login(activity)
    }

    /**
     * With the feature off, false is emitted at once; otherwise one callback result is emitted and
     * then completion follows, all subscribed on the IO scheduler.
     */
    fun isGDPR(): Observable<Boolean> {
        if (!FeatureControlUtils.isEnableBlockEU) {
            return Observable.just(false)
        }
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            accountApi.isGDPR(object : AccountGDPRStatusCallback {
                override fun success(isGDPR: Boolean) {
                    emitter.onNext(isGDPR)
                    emitter.onComplete()
                }

                override fun failure(e: Exception) {
                    // tryOnError keeps an error after disposal from being thrown as undeliverable.
                    emitter.tryOnError(e)
                }
            })
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Checks a given ecid against current ecid
     */
    fun isCurrentUser(ecidToCheck: String?): Boolean {
        // Needs an initialized, non-empty ecid equal to a non-empty argument; an empty ecid and ""
        // give false.
        val result = ::ecid.isInitialized && ecid.isNotEmpty() && !ecidToCheck.isNullOrEmpty() && ecid == ecidToCheck
        return result
    }

    fun withValidEcid(): Boolean {
        val result = ::ecid.isInitialized && ecid.isNotEmpty()
        return result
    }

    fun withoutValidEcid(): Boolean {
        // True also when ecid was never assigned.
        return !withValidEcid()
    }
}
