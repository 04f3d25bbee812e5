/*
 * Keeps A1/A3 cookie strings for a current account and a device slot, and derives per-domain and
 * all-domain variants for a configurable list of top-level domains. Reads go through in-memory
 * maps, then SharedPreferences storage (where a missing account falls back to the device entry),
 * then freshly generated cookies. Writes and account switches update both cache and storage, and
 * clear the derived domain caches, which are built from the current account's cookie. Change and
 * promotion events go to observers on a single-thread executor. Callback-style getters reply on a
 * shared pool, and generation with BID runs on its own single thread.
 */
package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.content.SharedPreferences
import android.os.ConditionVariable
import android.webkit.CookieManager
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyRemoteConfigManager
import com.quatador.mobile.privacy.getBooleanSafely
import com.quatador.mobile.privacy.getStringSafely
import com.quatador.mobile.privacy.getStringSetSafely
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * ACookieProvider is a singleton class that manages A Cookies for different accounts.
 * It provides methods to get and set A Cookies for different accounts, as well as methods to
 * handle A Cookie changes.
 */

@OpenForTesting
class ACookieProvider private constructor(ctx: Context) {

    /**
     * Holds the application context weakly; once it is cleared, every preferences accessor returns
     * null, so storage reads yield null and writes are silently skipped.
     */
    private var contextRef: WeakReference<Context?>

    init {
        contextRef = WeakReference(ctx.applicationContext)
    }

    /**
     * Copy-on-write list, so observers can be added or removed while a dispatch on the notify
     * thread is iterating it.
     */
    @VisibleForTesting
    internal var aCookieChangeObservers: MutableList<ACookieChangeObserver> =
        CopyOnWriteArrayList<ACookieChangeObserver>()

    /**
     * Iterated by dispatchPromotion on the notify thread while add and remove run under the
     * instance lock.
     */
    @VisibleForTesting
    internal var aCookiePromotionListeners: MutableList<ACookiePromotionListener> =
        ArrayList<ACookiePromotionListener>()

    private val logTag = ACookieProvider::class.java.simpleName
    /**
     * Keyed by resolved account guid, plus the device guid and the without-BID guid; filled lazily
     * by getCachedACookieForAccount and written directly on account switches and
     * setACookieForAccount.
     */
    private val accountCookieCache: ConcurrentHashMap<String, ACookieData> = ConcurrentHashMap()
    /**
     * Maps an exact domain string to the cookie derived from the current account's cookie for it;
     * only non-null results are stored.
     */
    private val domainCookieCache: ConcurrentHashMap<String, ACookieData> = ConcurrentHashMap()
    /**
     * Holds one entry per configured top-level domain for the current account; it is replaced, not
     * mutated, when rebuilt, and is emptied whenever the account, the domain list or the current
     * account's cookie changes.
     */
    private var allTLDsCookieCache: CopyOnWriteArraySet<ACookieData> = CopyOnWriteArraySet()

    /**
     * Current account.
     * When the account changes, it will refresh the cached data for the account and device.
     * Then it will notify the change to all the listeners.
     * It's unsafe to set this property on the main thread
     */
    var currentAccount: String? = getDefaultPreferences()?.let {
        it.getStringSafely(CURRENT_ACCOUNT_KEY, DEFAULT_ACCOUNT_GUID)
    }
        /**
         * The setter resolves null to the device guid, so setting null selects the device slot.
         * The order matters: data for the new account is looked up before the caches are cleared
         * and the field assigned. For example, switching to "g1" with a stored cookie C mirrors C
         * into the device slot, notifies with C, persists "g1", then empties the domain caches.
         */
        @Synchronized set(value) {
            val account: String = resolveAccountGuid(value)
            if (account == currentAccount) {
                return // no change
            }

            ACPLog.d(logTag, "Current account changed. Before: $currentAccount. After: $account")

            var accountCookieData: ACookieData? = null
            // Goes through memory and then storage; a new account with no entry of its own but
            // with a stored device cookie gets the device cookie copied into its slot and returned
            // here.
            val accountCachedData = getCachedACookieForAccount(account)

            // The device account itself is not mirrored onto itself; for any other account the
            // device cache and storage are overwritten, so later device lookups return this
            // account's cookie.
            if (!DEFAULT_ACCOUNT_GUID.equals(account) && accountCachedData != null) {
                // Overwrite device cache and storage with the account cookies
                ACPLog.d(logTag, "Sync device cookie with current account: $account")
                ACPLog.d(logTag, "Save A Cookie of account: " +
                        DEFAULT_ACCOUNT_GUID +
                        ". Cookie: " +
                        accountCachedData.a1CookieString +
                        "; " +
                        accountCachedData.a3CookieString,
                )
                accountCookieCache.put(DEFAULT_ACCOUNT_GUID, accountCachedData)
                saveCookieDataToStorage(DEFAULT_ACCOUNT_GUID, accountCachedData)
            }

            accountCookieData = accountCachedData

            // A null here means neither the account nor the device has stored data, so the
            // callback path below schedules generation of a device cookie with BID on the
            // device-cookie thread and notifies when it is ready.
            if (accountCookieData != null) {
                notifyACookieDataChange(accountCookieData)
            } else {
                getACookieForAccount(account, object : ACookieCallback {
                    override fun onACookieReady(pCookieData: ACookieData) {
                        notifyACookieDataChange(pCookieData)
                    }
                })
            }

            // Persisted so the next instance starts with this account as its initial value.
            getDefaultPreferences()?.edit()?.putString(CURRENT_ACCOUNT_KEY, account)?.apply()

            // Domain-derived caches were built from the previous account's cookie, so they must be
            // emptied before the new account takes effect.
            clearCaches()
            field = account
        }

    /**
     * Starts from the stored set, or the built-in defaults when nothing is stored, or an empty set
     * when the context is gone.
     */
    @VisibleForTesting
    internal var topLevelDomains: Set<String> = getDefaultPreferences()?.let {
        it.getStringSetSafely(Companion.KEY_TOP_LEVEL_DOMAINS, DEFAULT_TOP_LEVEL_DOMAINS)
    } ?: emptySet()
        @Synchronized set(value) {
            // An empty set is ignored, so a configuration without domains keeps the current list;
            // an equal set also skips clearing the caches and rewriting storage.
            if (value.isNotEmpty() && value != field) {
                clearCaches()
                field = value
                getDefaultPreferences()?.edit()?.putStringSet(KEY_TOP_LEVEL_DOMAINS, value)?.apply()
            }
        }

    /**
     * Leaves the account cache alone; only data derived from the account cookie and the domain
     * list is dropped.
     */
    private fun clearCaches() {
        allTLDsCookieCache.clear()
        domainCookieCache.clear()
    }

    /**
     * Produces a Set-Cookie style string with a fixed Path, a fixed Domain, Secure and HttpOnly,
     * then appends SameSite for the two known names. For example, name "A1" ends with ";
     * SameSite=Lax", "A3" with "; SameSite=None", and any other name gets no SameSite attribute.
     */
    private fun buildCookieString(name: String, cookieValue: ACookie): String {
        var cookie: String = name +
            "=" +
            cookieValue.serialize() +
                "; Path=/; Domain=yahoo.com; Secure; HttpOnly"

        val sameSiteValue: String? = when(name) {
            "A1" -> COOKIE_SAMESITE_LAX
            "A3" -> COOKIE_SAMESITE_NONE
            else -> null
        }

        sameSiteValue?.let {
            cookie += "; $COOKIE_SAMESITE=$sameSiteValue"
        }

        return cookie
    }

    private fun notifyDomainCookieReady(
        pCallback: ACookieWithDomainCallback?,
        pCookieData: ACookieData?
    ) {
        pCallback?.onACookieReady(pCookieData)
    }

    private fun notifyDomainCookieMissing(pCallback: ACookieWithDomainCallback?) {
        pCallback?.onACookieReady(null)
    }

    /**
     * The callback gets a new ACookieData built only from the A1 and A3 strings, not the cached
     * instance.
     */
    private fun notifyCookieReady(pCallback: ACookieCallback?, pCookieData: ACookieData) {
        pCallback?.onACookieReady(
            ACookieData(pCookieData.a1CookieString, pCookieData.a3CookieString)
        )
    }


    private fun notifyAllTLDsCookiesReady(
        pCallback: ACookiesForAllTLDsCallback?,
        pCookiesForAllTLDs: Set<ACookieData>
    ) {
        pCallback?.onACookiesForAllTLDsReady(pCookiesForAllTLDs)
    }

    private fun getDefaultPreferences(): SharedPreferences? {
        return contextRef.get()?.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE)
    }

    private fun getCookieDataPreferences(): SharedPreferences? {
        return contextRef.get()?.getSharedPreferences(COOKIE_DATA_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Each guid gets its own preferences key by prefixing it, for example "device" becomes
     * "ACookieProvider_CookieData_device".
     */
    private fun getCookieDataKey(guid: String): String {
        return PREFS_KEY_COOKIE_DATA_PREFIX + guid
    }

    /**
     * Runs only on the single device-cookie thread, so concurrent requests are served one after
     * another. A stored device cookie is returned without notifying observers; otherwise a new
     * cookie with BID is generated, stored, logged, announced to observers and handed to the
     * callback.
     */
    private fun generateDeviceCookieWithBid(pCallback: ACookieCallback?) {
        val deviceCookie = getACookieForAccountFromStorage(DEFAULT_ACCOUNT_GUID)
        if (deviceCookie != null) {
            pCallback?.onACookieReady(
                ACookieData(deviceCookie.a1CookieString, deviceCookie.a3CookieString)
            )
            return
        }

        // Passing true builds the A1 cookie from the context with BID; generateCookies also resets
        // the V1 promotion flag.
        val cookies = generateCookies(true)

        // SharedPreferences apply updates the in-memory copy at once, so a queued request that
        // runs next on this thread finds this cookie instead of generating another.
        saveCookieDataToStorage(DEFAULT_ACCOUNT_GUID, cookies)

        val logger = PrivacyLog.with()
        logger.logEvent(contextRef.get(), "privacy_v0_acookie_with_bid")

        val acookieData = ACookieData(cookies.a1CookieString, cookies.a3CookieString)

        notifyACookieDataChange(acookieData)
        pCallback?.onACookieReady(acookieData)
    }

    private fun resolveAccountGuid(guid: String?) : String {
        return guid ?: DEFAULT_ACCOUNT_GUID
    }

    /**
     * Returns the cookie with its Domain attribute set to the first configured top-level domain
     * that equals the domain or is a dot-separated suffix of it. For example, "news.example.com"
     * matches "example.com", while "badexample.com" does not, because the suffix must start with a
     * dot. When the set's iteration order yields more than one match, the first one wins.
     */
    private fun findCookieForDomain(
        cookieData: ACookieData,
        domain: String,
    ): ACookieData? {
        val a1Cookie = splitCookieString(cookieData.a1CookieString)
        val a3Cookie: List<String>? =
            if ((cookieData.a3CookieString != null)) {
                splitCookieString(cookieData.a3CookieString)
            } else {
                null
            }

        topLevelDomains.forEach { topLevelDomain ->
            if (domain == topLevelDomain || domain.endsWith(".$topLevelDomain")) {
                val a1CookieStringForDomain =
                    ACookieData.updateAttributeInCookieString(
                        a1Cookie,
                        COOKIE_DOMAIN,
                        topLevelDomain,
                    )
                val a3CookieStringForDomain =
                    if (a3Cookie != null) {
                        ACookieData.updateAttributeInCookieString(
                            a3Cookie,
                            COOKIE_DOMAIN,
                            topLevelDomain,
                        )
                    } else {
                        null
                    }

                return ACookieData(
                    a1CookieStringForDomain,
                    a3CookieStringForDomain,
                )
            }
        }
        // No configured top-level domain covers this domain.
        return null
    }

    /**
     * Called only from the notify executor, so observers run on that single thread in the order
     * changes were submitted.
     */
    private fun dispatchCookieChange(pNewCookieData: ACookieData) {
        aCookieChangeObservers.forEach { it.onACookieChange(pNewCookieData) }
    }

    private fun dispatchPromotion() {
        // Reads the last promoted slot, which falls back to and copies the device cookie when that
        // slot is empty, and may be null when neither exists.
        val acookie = getACookieForAccountFromStorage(PROMOTE_GUID)
        PrivacyLog.with().logEvent(contextRef.get(), "privacy_v0_acookie_promoted_to_v1")
        PrivacyLog.with().logEvent(contextRef.get(), "app_act_acookie_promoted")

        aCookiePromotionListeners.forEach {
            it.onACookiePromoted(ACookiePromotionType.PROMOTE_V0_TO_V1, acookie)
        }
    }

    /**
     * Splits on semicolons and drops blank parts while keeping the leading spaces of the rest. For
     * example, "A1=x; Path=/; ;" yields "A1=x" and " Path=/".
     */
    private fun splitCookieString(aCookieString: String): List<String> {
        return aCookieString.split(";").filter { it.trim().isNotEmpty() }
    }

    @Synchronized
    fun addACookieChangeObserver(observer: ACookieChangeObserver) {
        aCookieChangeObservers.add(observer)
    }

    @Synchronized
    fun addACookiePromotionListener(listener: ACookiePromotionListener) {
        aCookiePromotionListeners.add(listener)
    }

    /**
     * Removes only the stored entry; an entry already in the account cache stays until the
     * instance goes away.
     */
    @Synchronized
    fun clearACookieDataForAccount(guid: String) {
        getCookieDataPreferences()?.edit()?.remove(getCookieDataKey(guid))?.apply()
    }

    /**
     * Builds one cookie per configured top-level domain by rewriting the Domain attribute of the
     * A1 and, if present, A3 parts. For example, three domains give up to three entries, while
     * null input gives an empty set.
     */
    @VisibleForTesting
    @Synchronized
    internal fun createACookiesSetForAllTLDs(pAcookieData: ACookieData?): HashSet<ACookieData> {
        val cookieDataSet = HashSet<ACookieData>()
        if (pAcookieData == null) {
            return cookieDataSet
        }

        val a1Cookie = splitCookieString(pAcookieData.a1CookieString)
        val a3Cookie: List<String>? =
            if ((pAcookieData.a3CookieString != null)) {
                splitCookieString(pAcookieData.a3CookieString)
            } else {
                null
            }

        topLevelDomains.forEach { topLevelDomain ->
            val a1CookieStringForDomain =
                ACookieData.updateAttributeInCookieString(a1Cookie, COOKIE_DOMAIN, topLevelDomain)
            var a3repo: String? = null

            if (a3Cookie != null) {
                a3repo =
                    ACookieData.updateAttributeInCookieString(a3Cookie, COOKIE_DOMAIN, topLevelDomain)
            }

            cookieDataSet.add(ACookieData(a1CookieStringForDomain, a3repo))
        }

        return cookieDataSet
    }

    /**
     * Builds an empty-valued cookie with Secure, a short Max-Age and the given Domain, for example
     * "A3=; Secure; Max-Age=3; Domain=example.com", which setCookieExpired writes into the WebView
     * cookie store to replace an existing cookie.
     */
    @VisibleForTesting
    fun createExpiredSecureYahooCookieString(
        name: String,
        domain: String
    ): String {
        return "$name=; " + "Secure; " + "Max-Age=3; " + "Domain=$domain"
    }

    /**
     * Without BID, both A1 and A3 come from the no-argument ACookie constructor; with BID, A1 is
     * built from the context instead. Every generation clears the V1 promotion flag, so
     * notifyACookieV1TempIdPromotion can fire again for the new cookie.
     */
    @VisibleForTesting
    internal fun generateCookies(pIsIncludeBid: Boolean = false): ACookieData {
        val aCookie1: ACookie
        val aCookie3: ACookie

        if (pIsIncludeBid) {
            aCookie1 = ACookie(contextRef.get(), true)
        } else {
            aCookie1 = ACookie()
        }

        getCookieDataPreferences()?.edit()?.putBoolean(COOKIE_PROMOTION_V1_TEMP_ID, false)?.apply()
        aCookie3 = ACookie()

        val cookieData =
            ACookieData(buildCookieString(A1, aCookie1), buildCookieString(A3, aCookie3))

        ACPLog.d(
            logTag,
            "New V0 A Cookie with BID $pIsIncludeBid generated: " +
                cookieData.a1CookieString +
                "; " + cookieData.a3CookieString,
        )

        return cookieData
    }

    /**
     * Get A Cookie for current account
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun getACookie(): ACookieData {
        ACPLog.d(logTag, "Getting A Cookie for current account: $currentAccount")
        return getACookieForAccount(currentAccount)
    }

    /**
     * Get A Cookie for a specific domain.
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun getACookieByDomain(
        domain: String,
    ): ACookieData? {
        // A cache hit requires the current account to have a cookie; otherwise the domain variant
        // is derived from the cookie without BID, which is generated on first use.
        val domainCachedData = getCachedACookieForDomain(domain)
        if(domainCachedData != null) return domainCachedData

        return findCookieForDomain(
            getV0ACookieWithoutBid(),
            domain
        )
    }

    /**
     * Get A Cookie for a specific URL.
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun getACookieByUrl(
        url: String,
    ): ACookieData? {
        try {
            var host = URI(url).host ?: return null
            if (host.startsWith("www.")) {
                host = host.substring(4)
            }

            return getACookieByDomain(host)
        } catch (e: URISyntaxException) {
            ACPLog.d(logTag, "Syntax error for URL: $url")
            return null
        }
    }

    /**
     * Get A Cookies for a specific account.
     * This function will return A Cookie for the specified account if it exists.
     * If the account does not have A Cookie, it will return A Cookie for the device.
     * If the device does not have A Cookie, it will return V0 A Cookie without BID.
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun getACookieForAccount(guid: String?): ACookieData {
        // When neither the account nor the device has stored data, the cookie without BID is
        // returned instead of generating one with BID.
        val cookieData =
            getCachedACookieForAccount(resolveAccountGuid(guid)) ?: getV0ACookieWithoutBid()
        return ACookieData(cookieData.a1CookieString, cookieData.a3CookieString)
    }

    /**
     * The device slot is read as is. Any other guid falls back to the device entry and saves a
     * copy of it under its own key, so later reads for that guid find it directly even after the
     * device cookie changes.
     */
    @VisibleForTesting
    internal fun getACookieForAccountFromStorage(accountGuid: String): ACookieData? {
        if (accountGuid == DEFAULT_ACCOUNT_GUID) {
            return retrieveCookieDataFromStorage(DEFAULT_ACCOUNT_GUID)
        }

        var acookie = retrieveCookieDataFromStorage(accountGuid)
        if (acookie == null) {
            acookie = retrieveCookieDataFromStorage(DEFAULT_ACCOUNT_GUID)
            if (acookie != null) {
                saveCookieDataToStorage(accountGuid, acookie)
            }
        }

        return acookie
    }

    /**
     * Get A Cookie for all domains
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun getACookieForAllTLDs(): Set<ACookieData> {
        // The cached path already rebuilds from the current account's cookie; it is empty only
        // when no account or device cookie exists, in which case the cookie without BID is used
        // and the result is not cached.
        val cookieDataSetForAllTLDs = getCachedACookiesForAllTLDs()

        return if (cookieDataSetForAllTLDs.isNotEmpty()) {
            cookieDataSetForAllTLDs.toSet()
        } else {
            // No cached A Cookies for all domains, create them based on the V0 A Cookie without BID
            val deviceCookie = getV0ACookieWithoutBid()
            val cookies = createACookiesSetForAllTLDs(deviceCookie)
            cookies.toSet()
        }
    }

    /**
     * Get A Cookie for promotion.
     * This function will return the last promoted A Cookie, or the device A Cookie with BID
     * if there is none.
     */
    @WorkerThread
    fun getACookieForPromotion(): ACookieData? {
        ACPLog.d(logTag, "Getting A Cookie for account: $PROMOTE_GUID")
        // Through the device fallback, this also returns and copies the stored device cookie when
        // nothing has been promoted yet.
        val lastPromotedACookie = getACookieForAccountFromStorage(PROMOTE_GUID)

        if (lastPromotedACookie != null) {
            return lastPromotedACookie
        }

        // Bridges the asynchronous generation into a blocking call: the callback runs once on the
        // device-cookie thread and opens the condition. Calling this from that thread would block
        // forever, because the queued task could never run.
        val lock = ConditionVariable()
        var cookieData: ACookieData? = null
        getDeviceACookieWithBid(
            object : ACookieCallback {
                override fun onACookieReady(acookie: ACookieData) {
                    cookieData = acookie
                    lock.open()
                }
            },
        )

        // Waits with no timeout until the device-cookie task has delivered a cookie.
        lock.block()

        return cookieData!!
    }

    /**
     * Get A Cookie for a specific account from cache.
     * It's unsafe to call this method on the main thread
     * only use this method for internal caching
     */
    @VisibleForTesting
    @Synchronized
    internal fun getCachedACookieForAccount(guid: String?): ACookieData? {
        // Lookup order is the memory map, then storage with the device fallback. Any hit is
        // written back to the map, so the next call avoids storage.
        var cachedData = accountCookieCache[resolveAccountGuid(guid)]
        if (cachedData == null) {
            cachedData = getACookieForAccountFromStorage(resolveAccountGuid(guid))
        }

        if (cachedData != null) {
            accountCookieCache[resolveAccountGuid(guid)] = cachedData
        }

        return cachedData
    }

    /**
     * Get A Cookie for a specific domain from cache.
     * It's unsafe to call this method on the main thread
     * only use this method for internal caching
     */
    @Synchronized
    internal fun getCachedACookieForDomain(domain: String): ACookieData? {
        // A miss is filled from the current account's cookie; a domain outside every configured
        // top-level domain stays uncached and is recomputed on each call.
        var domainCacheData = domainCookieCache[domain]

        if (domainCacheData == null) {
            val account = getCachedACookieForAccount(currentAccount)

            if (account != null) {
                domainCacheData = findCookieForDomain(account, domain)

                if (domainCacheData != null) {
                    domainCookieCache[domain] = domainCacheData
                }
            }
        }

        return domainCacheData
    }

    /**
     * Get A Cookies for all domains
     * It's unsafe to call this method on the main thread
     */
    @VisibleForTesting
    @Synchronized
    internal fun getCachedACookiesForAllTLDs(): Set<ACookieData> {
        val cachedSet = allTLDsCookieCache

        // The live cached set is returned; public callers copy it with toSet before handing it
        // out.
        if (cachedSet.isNotEmpty()) {
            return cachedSet
        } else {
            // Cookies for all domains are not cached yet
            val deviceCookie = getCachedACookieForAccount(currentAccount)
            val cookies = createACookiesSetForAllTLDs(deviceCookie)
            allTLDsCookieCache = CopyOnWriteArraySet(cookies)

            return cookies
        }
    }

    @VisibleForTesting
    fun getCookieManager(): CookieManager {
        return CookieManager.getInstance()
    }

    @VisibleForTesting
    internal fun getDeviceACookieWithBid(callback: ACookieCallback?) {
        // Generation and storage happen off the caller's thread; the callback is invoked on the
        // device-cookie thread.
        deviceCookieExecutor.execute {
            generateDeviceCookieWithBid(callback)
        }
    }

    @Synchronized
    fun getTopLevelDomains(): Set<String> {
        return topLevelDomains
    }

    /**
     * Checks only the in-memory map, not storage, so the first call on each instance generates a
     * fresh cookie without BID and overwrites the stored one before caching it.
     */
    @VisibleForTesting
    @Synchronized
    fun getV0ACookieWithoutBid(): ACookieData {
        var acookie = accountCookieCache[ACOOKIE_WITHOUT_BID_GUID]
        if (acookie == null) {
            acookie = generateCookies(false)

            saveCookieDataToStorage(ACOOKIE_WITHOUT_BID_GUID, acookie)

            val logger = PrivacyLog.with()
            logger.logEvent(contextRef.get(), "privacy_v0_acookie_without_bid")

            accountCookieCache.put(ACOOKIE_WITHOUT_BID_GUID, acookie)
        }

        return acookie
    }

    /**
     * Null means the context is gone; otherwise it returns the stored flag, false by default.
     */
    @VisibleForTesting
    fun isACookiePromotedToV1(): Boolean? {
        return getCookieDataPreferences()?.getBooleanSafely(COOKIE_PROMOTION_V1_TEMP_ID, false)
    }

    @VisibleForTesting
    internal fun notifyACookieDataChange(newCookieData: ACookieData) {
        ACPLog.d(
            logTag,
            "Trying to notify cookie change. New A1 Cookie: " +
                newCookieData.a1CookieString +
                ". New A3 Cookie: " +
                newCookieData.a3CookieString +
                ". New A1S Cookie: " +
                newCookieData.a1sCookieString,
        )

        // Dispatch is queued rather than run inline, so observers never run on the caller's thread
        // or while the instance lock is held.
        notifyExecutor.execute { dispatchCookieChange(newCookieData) }
    }

    /**
     * Notify the promotion of V1 TempId cookie
     * Set the COOKIE_PROMOTION_V1_TEMP_ID flag to true and notify the listeners.
     * The promotion is only executed if the flag is not currently true, indicating
     * that the cookie has not been promoted yet.
     *
     */
    @Synchronized
    fun notifyACookieV1TempIdPromotion() {
        // The flag check and set happen under the instance lock, so one promotion is dispatched
        // until generateCookies resets the flag to false.
        val isPromoted =
            getCookieDataPreferences()?.getBooleanSafely(COOKIE_PROMOTION_V1_TEMP_ID, false)

        if (isPromoted != true) {
            getCookieDataPreferences()?.edit()?.putBoolean(COOKIE_PROMOTION_V1_TEMP_ID, true)
                ?.apply()
            notifyExecutor.execute { dispatchPromotion() }
        }
    }

    /**
     * Called when privacy YConfig is changed.
     * Updates the privacy remote config and the top-level domains if they are present in the YConfig.
     */
    @Synchronized
    fun onConfigurationChanged(
        config: JSONObject,
    ) {
        // Update Privacy Remote Config
        PrivacyRemoteConfigManager.updatePrivacyConfig(contextRef.get(), config)

        // Update top-level domains
        val topLevelDomainSet = LinkedHashSet<String>()
        // A missing array leaves the set empty, and empty or non-string entries are skipped.
        // Because the setter ignores an empty set, a configuration without domains keeps the
        // current list.
        val domains = config.optJSONArray(KEY_CONFIG_TOP_LEVEL_DOMAINS)
        if (domains != null) {
            for (i in 0..<domains.length()) {
                if (domains.optString(i).isNullOrEmpty()) continue

                val domain = domains.optString(i)

                topLevelDomainSet.add(domain)
            }
        }

        // Goes through the synchronized setter, which clears the derived caches and persists the
        // list only when it changed.
        topLevelDomains = topLevelDomainSet
    }

    @Synchronized
    fun removeACookieChangeObserver(observer: ACookieChangeObserver) {
        aCookieChangeObservers.remove(observer)
    }

    @Synchronized
    fun removeACookiePromotionListener(listener: ACookiePromotionListener) {
        aCookiePromotionListeners.remove(listener)
    }

    /**
     * Null when the context is gone or nothing is stored under the guid's key.
     */
    @VisibleForTesting
    internal fun retrieveCookieDataFromStorage(guid: String): ACookieData? {
        val set = getCookieDataPreferences()?.getStringSetSafely(getCookieDataKey(guid), null)
        return set?.let { ACookieData.fromStringSet(it) }
    }

    @VisibleForTesting
    internal fun saveCookieDataToStorage(guid: String, cookieData: ACookieData) {
        getCookieDataPreferences()
            ?.edit()
            ?.putStringSet(getCookieDataKey(guid), cookieData.toStringSet())
            ?.apply()
    }

    /**
     * Set A Cookie for a specific account
     * It's unsafe to call this method on the main thread
     */
    @Synchronized
    fun setACookieForAccount(guid: String?, a1CookieString: String, a3CookieString: String?) {
        // Max-Age is stripped before storing, so saved strings carry no lifetime of their own.
        val a1CookieStringWithoutMaxAge =
            ACookieData.removeAttributeFromCookieString(a1CookieString, COOKIE_MAX_AGE)
        val a3CookieStringWithoutMaxAge =
            if ((a3CookieString != null)) {
                ACookieData.removeAttributeFromCookieString(a3CookieString, COOKIE_MAX_AGE)
            } else {
                null
            }

        val acookieData =
            ACookieData(a1CookieStringWithoutMaxAge, a3CookieStringWithoutMaxAge)

        ACPLog.d(
            logTag,
            "Saving A Cookie of account: $PROMOTE_GUID. Cookie: " +
                acookieData.a1CookieString +
                ";" +
                acookieData.a3CookieString,
        )
        // Every set is also recorded as the last promoted cookie, whichever account it is for, so
        // getACookieForPromotion returns the most recent one.
        saveCookieDataToStorage(PROMOTE_GUID, acookieData)

        accountCookieCache[resolveAccountGuid(guid)] = acookieData
        saveCookieDataToStorage(resolveAccountGuid(guid), acookieData)
        ACPLog.d(
            logTag,
            "Saving A Cookie of account: " +
                resolveAccountGuid(guid) +
                ". Cookie: " +
                acookieData.a1CookieString +
                "; " +
                acookieData.a3CookieString,
        )

        // Only the current account affects WebView cookies, observers, the device mirror and the
        // derived caches; a null current account never matches.
        if (resolveAccountGuid(guid) == currentAccount) {
            // Tests the original A3 argument, not the stripped copy. For each configured top-level
            // domain an expired A3 cookie is written into the WebView cookie store, then flushed.
            if (a3CookieString == null) {
                /* When A3 Cookie is cleared, remove any existing A3 Cookie in WebKit's CookieManager */
                ACPLog.d(logTag, "A3 cookie is null for current account, we need to remove any existing A3 cookie in Webkit's CookieManager")
                val cookieManager= getCookieManager()
                topLevelDomains
                    .forEach {
                        setCookieExpired(cookieManager, A3, it);
                    }
                cookieManager.flush()
            }

            notifyACookieDataChange(acookieData)

            // When current account cookie is saved, sync device cookie with it
            if (currentAccount != DEFAULT_ACCOUNT_GUID) {
                accountCookieCache.put(DEFAULT_ACCOUNT_GUID, acookieData)
                saveCookieDataToStorage(DEFAULT_ACCOUNT_GUID, acookieData)
                ACPLog.d(logTag, "Sync device cookie with current account: $currentAccount")
                ACPLog.d(
                    logTag,
                    "Saving A Cookie of account: " +
                        DEFAULT_ACCOUNT_GUID +
                        ". Cookie: " +
                        acookieData.a1CookieString +
                        "; " +
                        acookieData.a3CookieString,
                )
            }

            // Derived domain caches held the previous cookie, so they are dropped after the new
            // one is stored.
            clearCaches()
        }
    }

    @VisibleForTesting
    fun setCookieExpired(cookieManager: CookieManager, cookieName: String, domain: String) {
        cookieManager.setCookie(
            "https://"+domain, createExpiredSecureYahooCookieString(cookieName, domain)
        )
    }

    /**
     * Get A Cookie for current account
     */
    fun getACookie(callback: ACookieCallback) {
        ACPLog.d(logTag, "Getting A Cookie for current account with callback: $currentAccount")
        getACookieForAccount(currentAccount, callback)
    }

    /**
     * A cache hit replies on the callback pool. On a miss, the account cookie is fetched
     * asynchronously and the callback receives null when no configured top-level domain covers the
     * domain.
     */
    fun getACookieByDomain(
        domain: String,
        callback: ACookieWithDomainCallback?,
    ) {
        val cachedDomainCookie = getCachedACookieForDomain(domain)
        if (cachedDomainCookie != null) {
            callbackExecutor.execute { notifyDomainCookieReady(callback, cachedDomainCookie) }
        } else {
            getACookie(object : ACookieCallback {
                override fun onACookieReady(pCookieData: ACookieData) {
                    val domainCookie = findCookieForDomain(
                        pCookieData,
                        domain,
                    )
                    callback?.onACookieReady(domainCookie)
                }
            })
        }
    }

    /**
     * Get A Cookie for a specific URL
     */
    fun getACookieByUrl(
        url: String,
        callback: ACookieWithDomainCallback?,
    ) {
        try {
            // A missing host is turned into the same exception as a malformed URL, so both report
            // a null cookie through the callback pool.
            var host = URI(url).host ?: throw URISyntaxException(url, "No host")
            if (host.startsWith("www.")) {
                host = host.substring(4)
            }

            getACookieByDomain(host, callback)
        } catch (e: URISyntaxException) {
            ACPLog.d(logTag, "Syntax error for URL: $url")
            callbackExecutor.execute { notifyDomainCookieMissing(callback) }
        }
    }

    /**
     * Get A Cookies for all domains
     */
    fun getACookieForAllTLDs(callback: ACookiesForAllTLDsCallback?) {
        // Caches are consulted synchronously on the caller's thread. A non-empty result is copied
        // before it crosses to the callback pool, so a later cache rebuild does not change what
        // the callback sees.
        val cachedDomainCookies = getCachedACookiesForAllTLDs()

        if (cachedDomainCookies.isNotEmpty()) {
            // Make a copy of the set
            val cachedDomainCookiesCopy = cachedDomainCookies.toSet()
            callbackExecutor.execute {
                notifyAllTLDsCookiesReady(
                    callback,
                    cachedDomainCookiesCopy,
                )
            }
        } else {
            // No cached A Cookies for all domains, generate them
            getACookie(object : ACookieCallback {
                override fun onACookieReady(pCookieData: ACookieData) {
                    val allTLDsCookies = createACookiesSetForAllTLDs(pCookieData)
                    callback?.onACookiesForAllTLDsReady(allTLDsCookies.toSet())
                }
            })
        }
    }

    /**
     * Get A Cookie for a specific account with callback
     */
    fun getACookieForAccount(guid: String?, callback: ACookieCallback?) {
        // A cached or stored cookie, including the device fallback, is delivered on the callback
        // pool; otherwise a device cookie with BID is fetched or generated on the device-cookie
        // thread.
        val cachedAccountCookie = getCachedACookieForAccount(guid)
        if (cachedAccountCookie == null) {
            // No cached account cookie, fallback to the device cookie
            getDeviceACookieWithBid(callback)
        } else {
            callbackExecutor.execute { notifyCookieReady(callback, cachedAccountCookie) }
        }
    }

    companion object {
        const val YCONFIG_SDK_NAME = "com.evnolin.mobile.acookieprovider"

        /** The value of the "same site" A1 cookie attribute */
        const val COOKIE_SAMESITE_LAX: String = "Lax"

        /** The value of the "same site" A3 cookie attribute */
        const val COOKIE_SAMESITE_NONE: String = "None"

        /* ACookie attributes */
        const val COOKIE_DOMAIN: String = "Domain"

        const val COOKIE_PATH: String = "Path"

        const val COOKIE_SECURE: String = "Secure"

        const val COOKIE_HTTPONLY: String = "HttpOnly"

        const val COOKIE_MAX_AGE: String = "Max-Age"

        private val ONE_YEAR_IN_SECONDS: Long = TimeUnit.DAYS.toSeconds(365)
        const val COOKIE_SAMESITE: String = "SameSite"
        const val COOKIE_PROMOTION_V1_TEMP_ID: String = "ACookiePromotedToV1TempId"

        /**
         * Volatile, so the unlocked null check in getInstance sees an instance fully constructed
         * by another thread.
         */
        @VisibleForTesting
        @Volatile
        internal var sInstance: ACookieProvider? = null

        /**
         * Double-checked locking: the debug flag is initialised inside the lock whenever the first
         * check sees null, and the second check prevents a second instance when two threads race.
         */
        @JvmStatic
        fun getInstance(context: Context): ACookieProvider? {
            if (sInstance == null) {
                synchronized(ACookieProvider::class.java) {
                    ACPLog.initDebugFlag(context)
                    if (sInstance == null) {
                        sInstance = ACookieProvider(context)
                    }
                }
            }
            return sInstance
        }

        private const val PROMOTE_GUID = "last_promoted"

        private const val DEFAULT_ACCOUNT_GUID = "device"

        private const val DEFAULT_PREFS = "acookie_provider_default"

        private const val COOKIE_DATA_PREFS = "acookie_provider_cookie_data"

        private const val CURRENT_ACCOUNT_KEY = "acookie_provider_current_account"

        private const val KEY_TOP_LEVEL_DOMAINS = "acookie_provider_top_level_domains"

        private const val PREFS_KEY_COOKIE_DATA_PREFIX =
            "ACookieProvider_CookieData_"

        /**
         * Executors live in the companion, so they are shared by every instance, and their threads
         * are never shut down here.
         */
        private val notifyExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        private val deviceCookieExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * With five threads, callbacks from separate requests can run concurrently and finish in
         * any order.
         */
        private val callbackExecutor: ExecutorService = Executors.newFixedThreadPool(5)

        private const val KEY_CONFIG_TOP_LEVEL_DOMAINS = "top_level_domains"

        private const val A1 = "A1"
        private const val A3 = "A3"
        private const val ACOOKIE_WITHOUT_BID_GUID = "acookie_without_bid"
        /**
         * Used only when no domain list has been stored yet; onConfigurationChanged replaces it
         * with the configured list when that list is non-empty.
         */
        private val DEFAULT_TOP_LEVEL_DOMAINS = setOf(
            "yahoo.com",
            "yahoo.net",
            "yahoo.com.tw",
            "yahoo.com.hk",
            "aol.com",
            "leaguetv.com",
            "advertising.com",
            "247.vacations",
            "anyprice.com",
            "aol.ca",
            "aol.co.uk",
            "aol.de",
            "aol.fr",
            "aol.jp",
            "aolcdn.com",
            "aollistens.com",
            "aolsearch.com",
            "autos.parts",
            "autos24-7.com",
            "baby.guide",
            "cambio.com",
            "chowist.com",
            "citypedia.com",
            "compuserve.com",
            "couponbear.com",
            "dailyfinance.com",
            "diylife.com",
            "enow.com",
            "fashion.life",
            "fast.rentals",
            "find.furniture",
            "foodbegood.com",
            "furniture.deals",
            "gamer.site",
            "getnetscape.com",
            "glamorbank.com",
            "going.com",
            "golocal.guru",
            "greendaily.com",
            "health.zone",
            "health247.com",
            "homesessive.com",
            "housingwatch.com",
            "insurance24-7.com",
            "intoautos.com",
            "job-sift.com",
            "jsyk.com",
            "kitchepedia.com",
            "know-legal.com",
            "learn-247.com",
            "luxist.com",
            "money-a2z.com",
            "mydaily.com",
            "netdeals.com",
            "netfind.com",
            "netscape.com",
            "onebyaol.com",
            "pets.world",
            "see-it.live",
            "shopfone.com",
            "sport-king.com",
            "tech24.deals",
            "tech247.co",
            "thegifts.co",
            "think24-7.com",
            "viral.site",
            "when.com",
            "wow.com",
            "talktalk.co.uk",
            "tiscali.co.uk",
            "ryot.com",
            "fearuswomen.com",
            "ryotlab.com",
            "ryotstudio.co.uk",
            "autoblog.com",
            "buildseries.com",
            "builtbygirls.com",
            "engadget.com",
            "makers.com",
            "mapquest.com",
            "rivals.com",
            "techcrunch.com",
            "quatador.com"
        )
    }
}
