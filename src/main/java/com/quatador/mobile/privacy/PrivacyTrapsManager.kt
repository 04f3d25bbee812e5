/*
 * Keeps the device's privacy consent state in step with a remote consent service. It posts JSON
 * requests built from device identifiers, A-cookies and the cached GUC cookie, parses the replies
 * into Response or ConsentRecordResponse, and writes GUC cookies, trap URIs, A-cookies and consent
 * records into PrivacyCache. Public entry points mostly hand work to PrivacyThreadPoolUtil, while
 * the synchronous helpers block their caller until a task on the private single-thread executor
 * finishes. A consent check, which refreshes the GUC cookie, is often run before or after a
 * consent-record fetch, and listeners are notified only when a fetch changed the cache.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ConditionVariable
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@OpenForTesting
class PrivacyTrapsManager(context: Context) : IPrivacyTrapsManager {
    private val tag = "Privacy-ACookie"
    /**
     * Always the application context (see init), so the long-lived singleton does not keep the
     * component that created it alive.
     */
    private var context: Context
    /**
     * Last account passed to setCurrentAccount; the GUID comparisons in this class read the
     * persisted current user from PrivacyCache, not this field.
     */
    internal var currentAccount: IPrivacyAccount? = null

    /**
     * Guarded by synchronizing on the map itself. Each listener maps to an optional weak reference
     * to the Handler its callback is posted to. The listener key is held strongly until it is
     * unregistered, but the Handler can be collected, after which notifyConsentQueue calls the
     * listener directly.
     */
    private val consentListenerMap =
        HashMap<IConsentListener, WeakReference<Handler?>?>()
    /**
     * Copy-on-write, so notifyAccountConsentQueue can iterate on a worker thread while listeners
     * are added or removed elsewhere, with no lock and no ConcurrentModificationException.
     */
    private val accountConsentListeners =
        CopyOnWriteArrayList<AccountConsentListener>()

    /**
     * Read by getGuceSerivceUrl each time a request URL is built, so a change applies to the next
     * request built.
     */
    private var stagingServerEnabled = false

    /**
     * Serializes every makeSyncConsentCheckRequest call, so consent checks run one at a time; it
     * is mutable so tests can swap in another executor. Code already running on this thread must
     * not call makeSyncConsentCheckRequest, because the new task would queue behind the very
     * caller that is blocked waiting for it.
     */
    @VisibleForTesting
    @JvmField
    internal var singleThreadExecutor: ExecutorService =
        Executors.newSingleThreadExecutor()

    init {
        // Only the application context is stored, so holding it for the whole process does not pin
        // an Activity.
        this.context = context.applicationContext
        // The CMP SDK id is written to PrivacyCache once, when the instance is constructed.
        PrivacyCache.setIabTcfCmpSdkId(this.context)
    }

    /**
     * Sends an inline consent change on the thread pool and reports through callback on that pool
     * thread. The params go out as the request payload. Any A-cookies in the reply are stored, the
     * cached consent record for the GUID is dropped, and the record is fetched again
     * synchronously. onSuccess is called even when the refetch returns false. Only an exception
     * thrown along the way (network, JSON, cache) reaches onError.
     */
    internal fun executeOptInPCEConsentChangeRequest(
        account: IPrivacyAccount?,
        callback: InlineConsentCallback,
        params: JSONObject?
    ) {
        PrivacyThreadPoolUtil.execute(Runnable {
            try {
                PrivacyLog.with().logEvent(context, "privacy_pce_consent_optin_initiated")
                // The GUID is read before the request so the same cache key is cleared afterwards.
                val guid: String = PrivacyCache.getGuid(account)
                val response = executeRestAPI(
                    getGuceSerivceUrl(INLINE_CONSENT_CHANGE_PATH),
                    account,
                    null,
                    params
                )
                // A null reply gives a null Response; saveACookies then receives null cookies and
                // returns early because the A1 cookie is empty.
                val inlineConsentResponse = Response.from(response)
                saveACookies(context, account, inlineConsentResponse?.a1Cookie, inlineConsentResponse?.a3Cookie)
                // Clear consent record and fetch it so that the updated consent record is fetched.
                PrivacyCache.clearConsentRecord(context, guid)
                // Runs synchronously on this pool thread, so the success log and callback only
                // come after the fetch has finished.
                fetchConsentRecordAndRefreshGUCIfNeeded(account)
                PrivacyLog.with().logEvent(context, "privacy_pce_consent_optin_success")
                callback.onSuccess()
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(context, "privacy_pce_consent_optin_failure")
                callback.onError(e)
            }
        })
    }

    @VisibleForTesting
    @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
    internal fun executeRestAPI(
        url: String,
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        payload: JSONObject? = null
    ): JSONObject? {
        // Device identifiers should not be overridden by caller
        val deviceIdentifiers: MutableMap<String, String> = HashMap()
        deviceIdentifiers.putAll(Identifiers.getDeviceIdentifiers(context))
        // Client identifiers are added after device identifiers, so on a shared key the client
        // value wins.
        deviceIdentifiers.putAll(PrivacyManager.getClientIdentifiers())

        // params is copied, so the debug identifiers are written into the copy and the caller's
        // map is left as it was.
        val parameters = HashMap<String, String>(params ?: emptyMap())
        // Debug identifiers overwrite caller params that use the same key. getGuceSerivceUrl also
        // adds them to the URL query.
        parameters.putAll(Identifiers.getDebugIdentifiers(context))

        val namespace: String? = Identifiers.getNamespace(context)
        // Sent in the body only when non-empty (see Request.from); a guid-only or null account
        // reads whatever PrivacyCache holds for it.
        val gucCookie: String? = PrivacyCache.getGucCookie(this.context, account)

        PrivacyLogger.d(tag, "Getting ACookie for promotion from ACookieProvider .... ")
        // A null provider or null data means no A-cookie fields are added to the body.
        val aCookieData: ACookieData? = ACookieProvider.getInstance(context)?.getACookieForPromotion()

        // The literal "null" strings are only used in the debug log below; the request itself uses
        // aCookieData.
        val a1Cookie: String = aCookieData?.a1CookieHttpCookie?.toString() ?: "null"
        val a3Cookie: String = aCookieData?.a3CookieHttpCookie?.toString() ?: "null"

        PrivacyLogger.d(tag, "ACookie returned from ACookieProvider: $a1Cookie; $a3Cookie")
            
        val request = Request.from(
            deviceIdentifiers, parameters, namespace,
            aCookieData, gucCookie, payload
        )

        val headers: MutableMap<String, String> = HashMap()
        // A new random id is made per call, so the retry in
        // fetchConsentRecordAndRefreshGUCIfNeeded carries its own id.
        val rid: String = PrivacySession.RandomGenerator.generate()
        headers.put(HEADER_REQUEST_ID, rid)

        if (account != null) {
            val accountHeaders = account.getAuthorizationHeaders()
            if (accountHeaders != null) {
                headers.putAll(accountHeaders)
            }
        }

        return NetworkManager.executeJsonPostLegacy(url, headers, request.jsonPayload)
    }

    /**
     * Runs on the thread pool. With forceFetch false, the network fetch happens only when
     * PrivacyCache.refreshConsentRecord returns true. The result is not returned to the caller;
     * registered listeners hear of a change through the notify methods called inside
     * makeSyncConsentRecordRequest.
     */
    override fun fetchConsentRecord(
        account: IPrivacyAccount?,
        forceFetch: Boolean
    ) {
        PrivacyThreadPoolUtil.execute(Runnable {
            if (forceFetch || PrivacyCache.refreshConsentRecord(context, account)) {
                fetchConsentRecordAndRefreshGUCIfNeeded(account)
            }
        })
    }

    @WorkerThread
    internal fun fetchConsentRecordAndRefreshGUCIfNeeded(account: IPrivacyAccount?): Boolean {
        try {
            return makeSyncConsentRecordRequest(account)
        } catch (e: NetworkManager.NetworkException) {
            // Refresh guc if 400 or 403 or 451 in certain scenarios.
            val responseCode = e.responseCode
            when (responseCode) {
                400, 403, 451 -> {
                    // Set by the anonymous callback. Reading it after the call is valid because
                    // makeSyncConsentCheckRequest returns only after the callback has run.
                    var majorFailure = false
                    makeSyncConsentCheckRequest(account, null,
                        if (responseCode == 451) ConsentCheckCallback.Companion.updateGucOnly(
                            this,
                            account
                        )
                        else object :
                            ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
                            public override fun success(
                                context: Context?,
                                response: Response?
                            ) {
                                super.success(context, response)
                                majorFailure = true
                            }

                            // Failure is swallowed: there is no trap-failure log and majorFailure
                            // stays false, so no retry happens.
                            public override fun failure(context: Context?, exception: Exception) {
                            }
                        })
                    if (majorFailure) {
                        try {
                            return makeSyncConsentRecordRequest(account)
                        } catch (ex: NetworkManager.NetworkException) {
                            // A failed retry is logged and falls through to return false.
                            PrivacyLog.with().errorMessage(e.message)
                                .logEvent(context, "privacy_fetch_consent_record_failure")
                        }
                    }
                }
            }
            return false
        }
    }

    @VisibleForTesting
    internal fun fetchConsentRecordForCurrentAccountChange(account: IPrivacyAccount?, isAccountChanged: Boolean) {
        PrivacyThreadPoolUtil.execute {
            // Listeners are notified of an account change even when no new consent record was fetched.
            if (PrivacyCache.refreshConsentRecord(context, account)) {
                if (!fetchConsentRecordAndRefreshGUCIfNeeded(account) && isAccountChanged) {
                    notifyConsentQueue()
                    notifyAccountConsentQueue(account)
                    PrivacyCache.updateIabTcfFields(context, getCurrentConsentRecord())
                }
            } else {
                if (isAccountChanged) {
                    notifyConsentQueue()
                    notifyAccountConsentQueue(account)
                    PrivacyCache.updateIabTcfFields(context, getCurrentConsentRecord())
                }
            }
        }
    }

    /**
     * A valid (non-empty, unexpired) GUC cookie short-circuits with success(null) on the caller's
     * thread, and no request is sent. Otherwise an async consent check runs. UpdateGucAndTrap then
     * caches the new GUC cookie and trap, and reports the trap URI only if it has not expired.
     */
    override fun fetchTrap(
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        callback: TrapsCallback
    ) {
        if (hasValidGUCCookie(account)) {
            callback.success(null)
            return
        }

        makeConsentCheckApiRequest(
            account,
            params,
            ConsentCheckCallback.Companion.updateGucAndTrap(this, account, callback)
        )
    }

    @Throws(IllegalArgumentException::class)
    override fun getCachedTrap(account: IPrivacyAccount?): Uri? {
        PrivacyLogger.d(
            tag,
            "Set current account to " + PrivacyCache.getGuid(account) + " since getCachedTrap called"
        )
        setCurrentAccount(account)
        val uriString: String? = PrivacyCache.getTrapUri(context, account)
        if (TextUtils.isEmpty(uriString)) {
            return null
        }
        val trapUriExpiryTime =
            PrivacyCache.getTrapUriExpiryTime(context, account)
        if (trapUriExpiryTime <= System.currentTimeMillis()) {
            PrivacyLog.with().logEvent(context, "privacy_cached_trap_expired")
            return null
        }

        val uri = Uri.parse(uriString)
        PrivacyLog.with().trapUri(uri).logEvent(context, "privacy_cached_trap_exists")
        return uri
    }

    /**
     * A cached record is returned synchronously on the caller's thread. Otherwise the work moves
     * to the thread pool. With a valid GUC cookie the record is fetched directly. Without one, a
     * blocking consent check runs first: its failure goes straight to callback.failure, and only
     * its success leads to the fetch. The callback gets success only when the fetch reports a
     * cache update; otherwise it gets an IOException.
     */
    override fun getConsentRecord(
        account: IPrivacyAccount?,
        callback: ConsentRecordCallback
    ) {
        if (PrivacyCache.isConsentRecordCached(context, account)) {
            callback.success(getConsentRecordByGuid(account?.getGUID()))
        } else {
            PrivacyThreadPoolUtil.execute(Runnable {
                val hasValidGucCookie =
                    hasValidGUCCookie(account)
                if (hasValidGucCookie) {
                    if (fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                        val consentRecord = getConsentRecordByGuid(account?.getGUID())
                        callback.success(consentRecord)
                    } else {
                        callback.failure(IOException("Failed to get response"))
                    }
                } else {
                    // A one-element array lets the anonymous callback set a flag that this lambda
                    // reads once the blocking call returns. This callback extends the abstract
                    // base, not UpdateGucOnly, so a successful check here does not cache the GUC
                    // cookie, its expiry or the A-cookies.
                    val majorFailure = booleanArrayOf(false)
                    makeSyncConsentCheckRequest(account, null, object :
                        ConsentCheckCallback(this@PrivacyTrapsManager, account) {
                        public override fun success(context: Context?, response: Response?) {
                            majorFailure[0] = true
                        }

                        public override fun failure(context: Context?, exception: Exception) {
                            callback.failure(exception)
                        }
                    })

                    if (majorFailure[0]) {
                        if (fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                            val consentRecord = getConsentRecordByGuid(account?.getGUID())
                            callback.success(consentRecord)
                        } else {
                            callback.failure(IOException("Failed to get response"))
                        }
                    }
                }
            })
        }
    }

    /**
     * Reads only the cache, through a GUID-only account, and never returns null. A missing or
     * empty map yields a record with an empty map, after logging that nothing was cached.
     */
    override fun getConsentRecordByGuid(guid: String?): ConsentRecord {
        val account =
            createPrivacyAccountWithGuidOnly(guid)
        val consentRecordMap = PrivacyCache.getConsentRecordMap(context, account)
        return if (consentRecordMap == null || consentRecordMap.isEmpty()) {
            PrivacyLog.with().guid(PrivacyCache.getGuid(account))
                .logEvent(context, "privacy_cached_consent_record_not_exists")
            ConsentRecord(guid, emptyMap())
        } else {
            ConsentRecord(guid, consentRecordMap)
        }
    }

    // Account that only carries the GUID, without authorization headers.
    @VisibleForTesting
    internal fun createPrivacyAccountWithGuidOnly(guid: String?): IPrivacyAccount? {
        return object : IPrivacyAccount {
            override fun getAuthorizationHeaders(): Map<String, String>? {
                return null
            }

            override fun getGUID(): String? {
                return guid
            }
        }
    }

    /**
     * Goes through a GUID-only account, so no authorization headers are sent on any fetch this
     * triggers.
     */
    override fun getConsentRecordForCurrentAccount(callback: ConsentRecordCallback) {
        getConsentRecord(
            createPrivacyAccountWithGuidOnly(
                PrivacyCache.getCurrentUser(context)
            ), callback
        )
    }

    /**
     * Synchronous cache read for the persisted current user; no network request is made.
     */
    override fun getCurrentConsentRecord(): ConsentRecord = ConsentRecord(
            PrivacyCache.getCurrentUser(context), getConsentRecord()
        )

    override fun getGppObjectFromConsentRecord(guid: String?): GppObject {
        // Cache-only; when nothing is cached the GPP fields come from the empty record.
        val consentRecord = getConsentRecordByGuid(guid)
        return GppObject(consentRecord.gpp, consentRecord.gppSid)
    }

    @VisibleForTesting
    internal fun getGuceSerivceUrl(path: String): String {
        val builder =
            Uri.Builder().scheme(SCHEME_HTTPS)
                .authority(if (stagingServerEnabled) AUTHORITY_STAGE_GUCE_SERVICE else AUTHORITY_GUCE_SERVICE)
                .path(path)
        val debugIdentifiers: Map<String, String> = Identifiers.getDebugIdentifiers(context)
        for (entry in debugIdentifiers.entries) {
            builder.appendQueryParameter(entry.key, entry.value)
        }
        return builder.build().toString()
    }

    /**
     * Valid means non-empty and expiring strictly after now, so an expiry equal to the current
     * millisecond counts as invalid.
     */
    internal fun hasValidGUCCookie(account: IPrivacyAccount?): Boolean {
        return !TextUtils.isEmpty(PrivacyCache.getGucCookie(context, account)) && PrivacyCache.getGucCookieExpiryTime(
            context, account
        ) > System.currentTimeMillis()
    }

    /**
     * Compares the hash from PrivacyUtils.computeFNV1A of the current ad ID with the stored hash,
     * and stores the new hash when they differ. Returns false when they match. When they differ,
     * it returns true only if a previous hash existed, so the first ID seen is recorded without
     * being reported as a change. With no ad ID, nothing is stored and the result is true whenever
     * some hash was stored earlier.
     */
    override fun isAmazonAdsIdChanged(): Boolean {
        val currentHash = PrivacyCache.getAmazonAdsIdHash(context)
        val advertisingId = Identifiers.getAmazonAdsId(context)
        if (!TextUtils.isEmpty(advertisingId)) {
            val savedHash = PrivacyUtils.computeFNV1A(advertisingId!!)
            if (savedHash == currentHash) {
                return false
            }
            PrivacyCache.saveAmazonAdsIdHash(context, savedHash)
        }
        return !TextUtils.isEmpty(currentHash)
    }

    /**
     * Always returns the cached jurisdiction flag immediately, even when no record is cached yet.
     * If nothing is cached, a background refresh also runs, with the same flow as
     * getConsentRecord. A non-null callback later receives the flag re-read from the cache, or an
     * IOException. A null callback means the refresh runs with no report.
     */
    override fun isGDPR(
        account: IPrivacyAccount?,
        callback: GDPRStatusCallback?
    ): Boolean {
        if (PrivacyCache.isConsentRecordCached(context, account)) {
            return PrivacyCache.isGdprJurisdictionFromConsentRecord(
                context,
                account
            )
        } else {
            PrivacyThreadPoolUtil.execute(Runnable {
                val hasValidGucCookie =
                    hasValidGUCCookie(account)
                if (hasValidGucCookie) {
                    val isSuccess =
                        fetchConsentRecordAndRefreshGUCIfNeeded(
                            account
                        )
                    if (callback != null) {
                        if (isSuccess) {
                            callback.success(
                                PrivacyCache.isGdprJurisdictionFromConsentRecord(
                                    context,
                                    account
                                )
                            )
                        } else {
                            callback.failure(IOException("Failed to get response"))
                        }
                    }
                } else {
                    val majorFailure = booleanArrayOf(false)
                    // As in getConsentRecord, the base callback does not cache GUC data on
                    // success; only the flag is set.
                    makeSyncConsentCheckRequest(account, null, object :
                        ConsentCheckCallback(this@PrivacyTrapsManager, account) {
                        public override fun success(context: Context?, response: Response?) {
                            majorFailure[0] = true
                        }

                        public override fun failure(context: Context?, exception: Exception) {
                            callback?.failure(exception)
                        }
                    })

                    if (majorFailure[0]) {
                        val isSuccess =
                            fetchConsentRecordAndRefreshGUCIfNeeded(
                                account
                            )
                        if (callback != null) {
                            if (isSuccess) {
                                callback.success(
                                    PrivacyCache.isGdprJurisdictionFromConsentRecord(
                                        context,
                                        account
                                    )
                                )
                            } else {
                                callback.failure(IOException("Failed to get response"))
                            }
                        }
                    }
                }
            })
        }
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
    }

    /**
     * Same rules as the other ad-ID check, applied to getGpsaId and its own stored hash.
     */
    override fun isGpAdsIdChanged(): Boolean {
        val currentHash = PrivacyCache.getGpAdsIdHash(context)
        val advertisingId = Identifiers.getGpsaId(context)
        if (!TextUtils.isEmpty(advertisingId)) {
            val savedHash = PrivacyUtils.computeFNV1A(advertisingId!!)
            if (savedHash == currentHash) {
                return false
            }
            PrivacyCache.saveGpAdsIdHash(context, savedHash)
        }
        return !TextUtils.isEmpty(currentHash)
    }

    @VisibleForTesting
    internal fun makeConsentCheckApiRequest(
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        callback: ConsentCheckCallback
    ) {
        PrivacyThreadPoolUtil.execute(Runnable {
            makeSyncConsentCheckRequest(account, params, callback)
        })
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    internal fun makeCookieIssuanceRequest(account: IPrivacyAccount?) {
        if (AgentAuthHelper.generateKey()) {
            val jwt = AgentAuthHelper.createJwtDPoP(context)
            if (!jwt.isNullOrEmpty()) {
                try {
                    val response =
                        AgentAuthHelper.callDeviceCookieIssuanceApi(context, jwt)
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        val accessToken =
                            response.getString("access_token")

                        val a1Cookie =
                            response.getString("a1Cookie")
                        val a3Cookie = response.getStringSafely(
                            "a3Cookie",
                            null
                        )

                        // Stored as received; no seconds-to-milliseconds conversion happens here,
                        // unlike the time fields in Response.from.
                        val dPoPTokenExpiry =
                            response.getLong("expires_in")
                        
                        saveACookies(context, account, a1Cookie, a3Cookie)
                        AgentAuthCache.saveDPoPAccessTokenAndExpiry(
                            context, accessToken, dPoPTokenExpiry
                        )
                        PrivacyLog.with()
                            .logEvent(context, "privacy_agent_authentication_success")
                    }
                } catch (e: Exception) {
                    PrivacyLog.with().errorMessage(e.message)
                        .logEvent(context, "privacy_agent_authentication_failure")
                }
            }
        } else {
            PrivacyLog.with()
                .logEvent(context, "privacy_agent_authentication_key_not_generated")
        }
    }

    /**
     * Receives the outcome of makeSyncConsentCheckRequest on the single-thread executor. The base
     * class does no caching itself. UpdateGucOnly caches GUC and A-cookie data, and
     * UpdateGucAndTrap adds trap caching and forwards the result to a TrapsCallback.
     */
    abstract class ConsentCheckCallback(
        val manager: PrivacyTrapsManager,
        val account: IPrivacyAccount?
    ) {
        abstract fun failure(context: Context?, exception: Exception)

        /**
         * response is null when the request returned no JSON.
         */
        abstract fun success(context: Context?, response: Response?)

        internal class UpdateGucAndTrap(
            manager: PrivacyTrapsManager,
            account: IPrivacyAccount?, val callback: TrapsCallback
        ) : UpdateGucOnly(manager, account) {
            // Caches GUC data through super, then the trap URI and expiry, then reports the trap
            // only while openUriExpiryTime is at or after now. With a null response the
            // TrapsCallback is never called.
            public override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                if (response != null) {
                    // Callback with trap uri if it's valid.
                    val isValid =
                        (response.openUriExpiryTime >= System.currentTimeMillis())
                    val validTrapUri = if (isValid) response.openUri else null
                    manager.cacheTrapUriInfo(account, response)
                    callback.success(validTrapUri)
                }
            }

            public override fun failure(context: Context?, exception: Exception) {
                super.failure(context, exception)
                callback.failure(exception)
            }
        }

        /**
         * Open so callers can hook the outcome. The overrides in this class call super.success to
         * keep the caching, and several give failure an empty body to suppress the failure log.
         */
        internal open class UpdateGucOnly(
            manager: PrivacyTrapsManager,
            account: IPrivacyAccount?
        ) : ConsentCheckCallback(manager, account) {
            public override fun success(context: Context?, response: Response?) {
                // cacheGucInfo ignores a null response. Response.from never leaves openUri or
                // gucCookie null, so for parsed replies only a null context skips the success log.
                manager.cacheGucInfo(account, response)
                if (response != null && response.openUri != null && response.gucCookie != null && context != null) {
                    PrivacyLog.with().guid(PrivacyCache.getGuid(account))
                        .trapUri(response.openUri).gucCookie(response.gucCookie)
                        .logEvent(context, "privacy_fetch_trap_success")
                }
            }

            public override fun failure(context: Context?, exception: Exception) {
                if (context != null) {
                    PrivacyLog.with().guid(PrivacyCache.getGuid(account))
                        .errorMessage(exception.message)
                        .logEvent(context, "privacy_fetch_trap_failure")
                }
            }
        }

        /**
         * Factories return the base type and are static for Java callers.
         */
        companion object {
            @JvmStatic
            fun updateGucAndTrap(
                manager: PrivacyTrapsManager,
                account: IPrivacyAccount?,
                callback: TrapsCallback
            ): ConsentCheckCallback {
                return UpdateGucAndTrap(manager, account, callback)
            }

            @JvmStatic
            fun updateGucOnly(
                manager: PrivacyTrapsManager,
                account: IPrivacyAccount?
            ): ConsentCheckCallback {
                return UpdateGucOnly(manager, account)
            }
        }
    }

    class Request(val jsonPayload: JSONObject) {

        companion object {
            @Throws(JSONException::class)
            fun from(
                deviceIdentifiers: Map<String, String>,
                params: Map<String, String>,
                namespace: String?,
                aCookieData: ACookieData?,
                guc: String?,
                payload: JSONObject? = null
            ): Request {
                val jsonPayload = JSONObject(params)
                val identifiersArray = JSONArray()
                for (entry in deviceIdentifiers.entries) {
                    val type: String = entry.key
                    val id: String = entry.value
                    val identifier = JSONObject()
                    identifier.put(Stub.Request.TYPE, type)
                    identifier.put(Stub.Request.ID, id)
                    identifiersArray.put(identifier)
                }
                jsonPayload.put(Stub.Request.DEVICE_IDENTIFIERS, identifiersArray)
                jsonPayload.put(Stub.Request.DEVICE_LOCALE, Identifiers.locale)
                // org.json removes the key when the value is null, so a null namespace leaves the
                // field out.
                jsonPayload.put(Stub.Request.NAMESPACE, namespace)
                if (!TextUtils.isEmpty(guc)) {
                    jsonPayload.put(Stub.Request.GUC, guc)
                }
                // Caller payload entries override the fields set above
                if (payload != null) {
                    val keysIterator = payload.keys()
                    if (keysIterator != null) {
                        while (keysIterator.hasNext()) {
                            val key = keysIterator.next()
                            jsonPayload.put(key, payload.opt(key))
                        }
                    }
                }
                // Written after the payload, so whenever the provider supplied data, these two
                // fields come from it.
                if (aCookieData != null) {
                    jsonPayload.put(Stub.Request.A1COOKIE, aCookieData.a1CookieString)
                    jsonPayload.put(Stub.Request.A3COOKIE, aCookieData.a3CookieString)
                }
                return Request(jsonPayload)
            }
        }
    }

    /**
     * Holds the consentRecord object nested in the data section. Construction throws JSONException
     * when that key is missing, which makeSyncConsentRecordRequest catches and logs.
     */
    internal class ConsentRecordData private constructor(jsonObject: JSONObject) {
        @JvmField
        val consentRecordJson: JSONObject

        init {
            this.consentRecordJson =
                jsonObject.getJSONObject("consentRecord")
        }

        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun from(jsonObject: JSONObject): ConsentRecordData {
                return ConsentRecordData(
                    jsonObject
                )
            }
        }
    }

    /**
     * Parses the cacheControl block of meta and turns its second-based times into milliseconds. A
     * missing recheckTime defaults to now. A missing expiryTime defaults to the PrivacyCache
     * maximum, and any larger value is clamped to that maximum. Example: with a maximum of 86,400
     * and an expiryTime of 100,000, expiryTime becomes 86,400,000.
     */
    internal class ConsentRecordMetadata private constructor(jsonObject: JSONObject) {
        @JvmField
        val recheckTime: Long
        @JvmField
        val isConsentCheckDue: Boolean
        @JvmField
        val expiryTime: Long

        init {
            val currentTimeSecs = System.currentTimeMillis() / 1000L
            val cacheControl =
                jsonObject.getJSONObject("cacheControl")
            this.recheckTime =
                1000 * cacheControl.optLong("recheckTime", currentTimeSecs)
            // A missing triggerConsentCheck reads as false; true makes
            // makeSyncConsentRecordRequest run a blocking consent check.
            this.isConsentCheckDue =
                jsonObject.optBoolean("triggerConsentCheck")
            val consentRecordMaxExpiryTimeInSecs =
                PrivacyCache.getConsentRecordMaxExpiryTimeInSecs()
            var expiryTimeInSecs = cacheControl.optLong(
                "expiryTime",
                consentRecordMaxExpiryTimeInSecs
            )
            //If expiry time from consent record is more than max expiry time from cache config then set it from cache config
            if (expiryTimeInSecs > consentRecordMaxExpiryTimeInSecs) {
                expiryTimeInSecs = consentRecordMaxExpiryTimeInSecs
            }
            this.expiryTime = 1000 * expiryTimeInSecs
        }

        /**
         * These keys equal the literals parsed in init, but init does not use them, so editing a
         * constant alone changes nothing there.
         */
        companion object {
            const val KEY_CACHE_CONTROL: String = "cacheControl"
            const val KEY_RECHECK_TIME: String = "recheckTime"
            const val KEY_TRIGGER_CONSENT_CHECK: String = "triggerConsentCheck"
            const val KEY_EXPIRY_TIME: String = "expiryTime"

            @JvmStatic
            @Throws(JSONException::class)
            fun from(jsonObject: JSONObject): ConsentRecordMetadata {
                return ConsentRecordMetadata(jsonObject)
            }
        }
    }

    /**
     * Requires both data and meta objects; if either is missing, JSONException is thrown.
     */
    internal class ConsentRecordResponse private constructor(jsonObject: JSONObject) {
        val consentRecordData: ConsentRecordData
        val consentRecordMetadata: ConsentRecordMetadata

        init {
            this.consentRecordData =
                ConsentRecordData
                    .from(jsonObject.getJSONObject("data"))
            this.consentRecordMetadata =
                ConsentRecordMetadata
                    .from(jsonObject.getJSONObject("meta"))
        }

        companion object {
            @Throws(JSONException::class)
            fun from(jsonObject: JSONObject): ConsentRecordResponse {
                return ConsentRecordResponse(jsonObject)
            }
        }
    }

    /**
     * Immutable snapshot of one consent-check reply. The Builder's values are copied in init, so
     * changing the builder afterwards does not affect a Response already built.
     */
    class Response(builder: Builder) {

        /**
         * Chained setters whose defaults are null, 0 and false; Response.from sets every field.
         */
        class Builder {
            internal var openUri: Uri? = null
            internal var gucCookie: String? = null
            internal var a1Cookie: String? = null
            internal var a3Cookie: String? = null
            internal var recheckTime: Long = 0
            internal var openUriExpiryTime: Long = 0
            internal var hasJurisdiction: Boolean = false
            internal var jurisdiction: String? = null
            internal var hasGdprJurisdiction: Boolean = false
            internal var gdprJurisdiction: Boolean = false

            fun openUri(openUri: Uri?): Builder {
                this.openUri = openUri
                return this
            }

            fun gucCookie(gucCookie: String?): Builder {
                this.gucCookie = gucCookie
                return this
            }

            fun a1Cookie(a1Cookie: String?): Builder {
                this.a1Cookie = a1Cookie
                return this
            }

            fun a3Cookie(a3Cookie: String?): Builder {
                this.a3Cookie = a3Cookie
                return this
            }

            fun recheckTime(recheckTime: Long): Builder {
                this.recheckTime = recheckTime
                return this
            }

            fun openUriExpiryTime(openUriExpiryTime: Long): Builder {
                this.openUriExpiryTime = openUriExpiryTime
                return this
            }

            fun hasJurisdiction(hasJurisdiction: Boolean): Builder {
                this.hasJurisdiction = hasJurisdiction
                return this
            }

            fun jurisdiction(jurisdiction: String?): Builder {
                this.jurisdiction = jurisdiction
                return this
            }

            fun hasGdprJurisdiction(hasGdprJurisdiction: Boolean): Builder {
                this.hasGdprJurisdiction = hasGdprJurisdiction
                return this
            }

            fun gdprJurisdiction(gdprJurisdiction: Boolean): Builder {
                this.gdprJurisdiction = gdprJurisdiction
                return this
            }

            companion object {
                fun get(): Builder {
                    return Builder()
                }
            }
        }

        @JvmField
        val openUri: Uri?
        @JvmField
        val gucCookie: String?
        @JvmField
        val a1Cookie: String?
        @JvmField
        val a3Cookie: String?
        @JvmField
        val recheckTime: Long
        @JvmField
        val openUriExpiryTime: Long
        @JvmField
        val hasJurisdiction: Boolean
        @JvmField
        val jurisdiction: String?
        @JvmField
        val hasGdprJurisdiction: Boolean
        @JvmField
        val gdprJurisdiction: Boolean

        init {
            this.openUri = builder.openUri
            this.gucCookie = builder.gucCookie
            this.a1Cookie = builder.a1Cookie
            this.a3Cookie = builder.a3Cookie
            this.recheckTime = builder.recheckTime
            this.openUriExpiryTime = builder.openUriExpiryTime
            this.hasJurisdiction = builder.hasJurisdiction
            this.jurisdiction = builder.jurisdiction
            this.hasGdprJurisdiction = builder.hasGdprJurisdiction
            this.gdprJurisdiction = builder.gdprJurisdiction
        }

        companion object {
            @JvmStatic
            @Throws(JSONException::class)
            fun from(jsonObject: JSONObject?): Response? {
                if (jsonObject != null) {
                    val openUri: String = jsonObject.optString("openUri")
                    val gucCookie: String = jsonObject.optString("guc")
                    val a1Cookie: String = jsonObject.optString("a1Cookie")
                    val a3Cookie: String = jsonObject.optString("a3Cookie")
                    val recheckTime: Long =
                        1000 * jsonObject.optLong("recheckTime")
                    val openUriExpiryTime: Long =
                        1000 * jsonObject.optLong("openUriExpiryTime")
                    val hasJurisdiction: Boolean = jsonObject.has("jurisdiction")
                    val jurisdiction: String =
                        jsonObject.optString("jurisdiction")
                    val hasGdprJurisdiction: Boolean =
                        jsonObject.has("isGDPRJurisdiction")
                    val gdprJurisdiction: Boolean =
                        jsonObject.optBoolean("isGDPRJurisdiction", false)

                    // Uri.parse is applied even to an empty string, so the built Response has a
                    // non-null openUri.
                    val builder =
                        Response.Builder.get().openUri(
                            Uri.parse(
                                openUri
                            )
                        )
                            .gucCookie(gucCookie)
                            .a1Cookie(a1Cookie)
                            .a3Cookie(a3Cookie)
                            .recheckTime(recheckTime)
                            .openUriExpiryTime(openUriExpiryTime)
                            .hasJurisdiction(hasJurisdiction)
                            .jurisdiction(jurisdiction)
                            .hasGdprJurisdiction(hasGdprJurisdiction)
                            .gdprJurisdiction(gdprJurisdiction)
                    return Response(builder)
                }
                return null
            }
        }
    }

    /**
     * Cache-only: true for a US user when brand equals the literal in the code, ignoring case.
     */
    override fun shouldShowATTLinks(account: IPrivacyAccount?, brand: String?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        return consentRecord.isUSUser() && "att".equals(
            brand,
            ignoreCase = true
        )
    }

    /**
     * Cache-only: true for a US user whose state is CA in any case; a null state gives false.
     */
    override fun shouldShowCAPrivacyNoticeLink(account: IPrivacyAccount?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val state: String? = consentRecord.state
        return consentRecord.isUSUser() && "CA".equals(
            state,
            ignoreCase = true
        )
    }

    /**
     * Does not check isUSUser. A missing jurisdictionType becomes an empty string, which gives
     * false.
     */
    override fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val jurisdictionType: String =
            consentRecord.toMap().get("jurisdictionType") ?: ""
        return jurisdictionType.equals("CCPA", ignoreCase = true)
    }

    /**
     * Cache-only, with the same pattern as the CA check, for UT.
     */
    override fun shouldShowUTPrivacyNoticeLink(account: IPrivacyAccount?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val state: String? = consentRecord.state
        return consentRecord.isUSUser() && "UT".equals(
            state,
            ignoreCase = true
        )
    }

    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead."
    )
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun shouldShowWALinks(account: IPrivacyAccount?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val state: String? = consentRecord.state
        return consentRecord.isUSUser() && "WA".equals(
            state,
            ignoreCase = true
        )
    }

    override fun shouldShowYourPrivacyChoicesLink(account: IPrivacyAccount?): Boolean {
        val consentRecord = getConsentRecordByGuid(PrivacyCache.getGuid(account))
        val state: String? = consentRecord.state
        // Delegates to the two-argument overload with the cached US flag and state.
        return shouldShowYourPrivacyChoicesLink(consentRecord.isUSUser(), state)
    }

    override fun unregisterConsentListener(consentListener: IConsentListener) {
        // Takes the same lock as registration and the snapshot in notifyConsentQueue; removing an
        // unknown listener does nothing.
        synchronized(consentListenerMap) {
            if (consentListenerMap.containsKey(consentListener)) {
                consentListenerMap.remove(consentListener)
            }
        }
    }

    override fun registerConsentListener(accountConsentListener: AccountConsentListener) {
        // Duplicates are allowed, so a listener added twice is notified twice for each change.
        accountConsentListeners.add(accountConsentListener)
    }

    /**
     * True only for a US user in one of five state codes, compared ignoring case; a null state
     * gives false.
     */
    fun shouldShowYourPrivacyChoicesLink(isUSUser: Boolean, state: String?): Boolean {
        return isUSUser && ("CA".equals(
            state,
            ignoreCase = true
        ) || "VA".equals(
            state,
            ignoreCase = true
        ) || "CO".equals(
            state,
            ignoreCase = true
        ) || "CT".equals(
            state,
            ignoreCase = true
        ) || "UT".equals(
            state,
            ignoreCase = true
        ))
    }

    override fun unregisterConsentListener(accountConsentListener: AccountConsentListener) {
        // Removes one occurrence, so a listener registered twice stays registered once.
        if (accountConsentListeners.contains(accountConsentListener)) {
            accountConsentListeners.remove(accountConsentListener)
        }
    }

    override fun getConsentRecord(): Map<String, String> {
        // Cache-only map for the persisted current user; it is empty when nothing is cached.
        return getConsentRecordByGuid(PrivacyCache.getCurrentUser(context)).toMap()
    }

    override fun isGDPR(): Boolean {
        // Synchronous, cache-only counterpart of the callback form of isGDPR, for the persisted
        // current user.
        val account =
            createPrivacyAccountWithGuidOnly(PrivacyCache.getCurrentUser(context))
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
    }

    /**
     * Handles a trap's done URL. When both the guc and recheckTime query parameters are non-empty,
     * it caches the GUC cookie with its expiry and starts an async consent check to refresh the
     * GUC data. The cached trap is cleared in every case, and the getCachedTrap call used for that
     * also makes account the current account. A non-numeric recheckTime throws
     * NumberFormatException after the GUC cookie is saved and before the check starts.
     */
    override fun onDismissTrap(
        account: IPrivacyAccount?,
        queryParams: Map<String, String>
    ) {
        val guc = queryParams[DONE_URL_GUC_QUERY_PARAM]
        val recheckTimeStr = queryParams[DONE_URL_RECHECK_QUERY_PARAM]
        if (!TextUtils.isEmpty(guc) && !TextUtils.isEmpty(recheckTimeStr)) {
            // save guc
            PrivacyCache.saveGucCookie(this.context, account, guc)

            // save recheckTime, never earlier than the current time
            var recheckTimeMillis = recheckTimeStr!!.toLong() * 1000
            // Example: a recheckTime of 100 gives 100,000 ms, which is earlier than now, so now is
            // stored instead. hasValidGUCCookie then treats the cookie as expired from the next
            // millisecond on.
            val currentTimeMillis = System.currentTimeMillis()
            recheckTimeMillis =
                if (recheckTimeMillis < currentTimeMillis) currentTimeMillis else recheckTimeMillis
            PrivacyCache.saveGucCookieExpiryTime(
                this.context,
                account,
                recheckTimeMillis
            )

            val savedGuc = queryParams[DONE_URL_GUC_QUERY_PARAM]
            if (savedGuc != null) {
                PrivacyLog.with().guid(PrivacyCache.getGuid(account)).gucCookie(
                    savedGuc
                )
                    .logEvent(context, "privacy_dismiss_trap_save_guc")
            }

            makeConsentCheckApiRequest(
                account, null,
                ConsentCheckCallback.updateGucOnly(this, account)
            )
        }
        PrivacyCache.clearTrap(this.context, this.getCachedTrap(account))
    }

    @WorkerThread
    override fun onAdsIdChanged(account: IPrivacyAccount?) {
        PrivacyLog.with().guid(PrivacyCache.getGuid(account))
            .logEvent(context, "privacy_ads_id_changed")
        var majorFailure = false
        makeSyncConsentCheckRequest(account, null, object :
            ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
            public override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                majorFailure = true
            }

            public override fun failure(context: Context?, exception: Exception) {
            }
        })
        if (majorFailure) {
            fetchConsentRecordAndRefreshGUCIfNeeded(account)
        }
    }

    /**
     * Async consent check. On success, the forced record fetch goes through fetchConsentRecord,
     * which posts it to the thread pool, so the executor thread is not blocked by a nested
     * synchronous call. Failures are dropped without logging.
     */
    override fun onDismissPrivacyLink(account: IPrivacyAccount?) {
        PrivacyLog.with().logEvent(context, "privacy_privacy_link_flow_dismissed")
        makeConsentCheckApiRequest(account, null, object :
            ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account) {
            public override fun success(context: Context?, response: Response?) {
                super.success(context, response)
                fetchConsentRecord(account, true)
            }

            public override fun failure(context: Context?, exception: Exception) {
            }
        })
    }

    @Throws(IllegalArgumentException::class)
    override fun onDismissTrap(account: IPrivacyAccount?) {
        val trapUriUsed = getCachedTrap(account)
        PrivacyCache.clearTrap(context, trapUriUsed)

        PrivacyLog.with().guid(PrivacyCache.getGuid(account))
            .logEvent(context, "privacy_dismiss_trap")

        makeConsentCheckApiRequest(
            account, null,
            ConsentCheckCallback.updateGucOnly(this, account)
        )
    }

    @WorkerThread
    override fun onGpAdsIdChanged(account: IPrivacyAccount?) {
        onAdsIdChanged(account)
    }

    @VisibleForTesting
    @WorkerThread
    internal fun makeSyncConsentCheckRequest(
        account: IPrivacyAccount?,
        params: Map<String, String>?,
        callback: ConsentCheckCallback
    ) {
        val lockObject = ConditionVariable()
        singleThreadExecutor.execute(Runnable {
            try {
                val response = executeRestAPI(getGuceSerivceUrl(CONSENT_CHECK_PATH), account, params)
                callback.success(context, Response.from(response))

                // refresh DPoP access token if needed
                refreshDPoPAccessTokenIfNeeded(account)

                lockObject.open()
            } catch (e: Exception) {
                callback.failure(context, e)
                lockObject.open()
            }
        })

        // No timeout: the caller waits as long as the network call, the callback and any token
        // refresh take.
        lockObject.block()
    }

    @VisibleForTesting
    @WorkerThread
    @Throws(NetworkManager.NetworkException::class)
    internal fun makeSyncConsentRecordRequest(account: IPrivacyAccount?): Boolean {
        var majorFailure = false

        try {
            val response = executeRestAPI(getGuceSerivceUrl(CONSENT_RECORD_PATH), account, null)
            val consentRecordResponse =
                response?.let {
                    ConsentRecordResponse.from(
                        it
                    )
                }
            // Save consent record to cache; true if the cached consent record was updated.
            if (consentRecordResponse != null && PrivacyCache.updateConsentRecord(context, account, consentRecordResponse)) {
                majorFailure = true
            }

            // If trigger consent check is true, fetch guc.
            if (consentRecordResponse != null) {
                val consentRecordMetadata =
                    consentRecordResponse.consentRecordMetadata
                if (consentRecordMetadata != null && consentRecordMetadata.isConsentCheckDue) {
                    // A nested blocking call onto the executor, so this method must not itself run
                    // on singleThreadExecutor.
                    makeSyncConsentCheckRequest(
                        account, null,
                        ConsentCheckCallback.UpdateGucOnly(this@PrivacyTrapsManager, account)
                    )
                }
            }

            // Case-sensitive GUID match, unlike the case-insensitive comparison in
            // setCurrentAccount.
            val isCurrentUser = PrivacyCache.getCurrentUser(context)
                .equals(PrivacyCache.getGuid(account), ignoreCase = false)
            if (isCurrentUser) {
                PrivacyCache.updateIabTcfFields(context, this.getCurrentConsentRecord())
            }

            PrivacyLog.with()
                .logEvent(
                    context,
                    "privacy_fetch_consent_record_success"
                )

            if (majorFailure) {
                if (PrivacyCache.getCurrentUser(context)
                        .equals(PrivacyCache.getGuid(account), ignoreCase = false)
                ) {
                    notifyConsentQueue()
                }
                notifyAccountConsentQueue(account)
            }
        } catch (e: Exception) {
            if (e is NetworkManager.NetworkException) {
                // Rethrown unchanged so the response code reaches the caller.
                throw e
            }
            PrivacyLog.with().errorMessage(e.message)
                .logEvent(context, "privacy_fetch_consent_record_failure")
            return false
        }

        return majorFailure
    }

    /**
     * Any-account listeners hear every change. Current-account listeners hear it only when the
     * GUID of account equals the persisted current user exactly. Listeners of neither type are
     * skipped. The record is re-read from the cache for each listener, on the calling thread.
     */
    internal fun notifyAccountConsentQueue(account: IPrivacyAccount?) {
        val currentUser = PrivacyCache.getCurrentUser(context)
        for (listener in accountConsentListeners) {
            if (listener is IAnyAccountConsentListener) {
                listener.onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)))
            } else if (listener is ICurrentAccountConsentListener) {
                if ((currentUser
                        .equals(PrivacyCache.getGuid(account), ignoreCase = false))
                ) {
                    listener.onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)))
                }
            }
        }
    }

    internal fun notifyConsentQueue() {
        // Iterates over a copy taken under the lock, so listeners can register or unregister from
        // inside their callbacks. A listener with a live Handler is called on that Handler's
        // thread. With no reference, or once the Handler has been collected, it is called
        // synchronously on the current thread.
        for ((key, value) in synchronized(consentListenerMap) { HashMap(consentListenerMap) }.entries) {
            val weakReference = value
            if (weakReference != null) {
                val handler = weakReference.get()
                if (handler != null) {
                    handler.post(Runnable { key.onConsentChanged() }) // post to Handler linked to consent listener
                } else {
                    key.onConsentChanged()
                }
            } else {
                key.onConsentChanged()
            }
        }
    }

    /**
     * Registering the same listener again replaces its Handler reference.
     */
    override fun registerConsentListener(
        consentListener: IConsentListener,
        handlerWeakReference: WeakReference<Handler?>?
    ) {
        synchronized(consentListenerMap) {
            consentListenerMap.put(consentListener, handlerWeakReference)
        }
    }

    /**
     * isAccountChanged must be computed before putCurrentUser overwrites the stored user;
     * reversing the order would always report no change. The GUID is then pushed to
     * ACookieProvider, and the record fetch and listener notifications run in the background.
     */
    override fun setCurrentAccount(account: IPrivacyAccount?) {
        // Only notify if account changed.
        val isAccountChanged = !(PrivacyCache.getGuid(
            account
        ).equals(PrivacyCache.getCurrentUser(context), ignoreCase = true))
        var currentGuid: String? = null;
        if (account != null) {
            currentGuid = account.getGUID()
        }
        PrivacyCache.putCurrentUser(context, account)
        currentAccount = account;
        PrivacyLogger.d(tag, "Propagate current account: " + currentGuid + " to ACookieProvider");
        // A null account sets a null current account in the provider.
        ACookieProvider.getInstance(context)?.currentAccount = currentGuid;

        fetchConsentRecordForCurrentAccountChange(account, isAccountChanged)
    }

    @VisibleForTesting
    internal fun cacheGucInfo(account: IPrivacyAccount?, response: Response?) {
        if (response != null) {
            PrivacyCache.saveGucCookie(context, account, response.gucCookie)
            PrivacyCache.saveGucCookieExpiryTime(context, account, response.recheckTime)
            saveACookies(context, account, response.a1Cookie, response.a3Cookie)
        }
    }

    @VisibleForTesting
    internal fun cacheTrapUriInfo(account: IPrivacyAccount?, response: Response?) {
        PrivacyCache.saveTrapUri(context, account, response?.openUri.toString())
        if (response != null) {
            PrivacyCache.saveTrapUriExpiryTime(context, account, response.openUriExpiryTime)
        }
    }

    /**
     * Clears the GUC cookie and its expiry, the trap URI and its expiry, and the consent record
     * cached for guid, plus the provider's A-cookie data for that account.
     */
    override fun clearPrivacyDataForGuid(guid: String) {
        PrivacyCache.clearGucCookie(context, guid)
        PrivacyCache.clearGucCookieExpiryTime(context, guid)
        PrivacyCache.clearTrapUri(context, guid)
        PrivacyCache.clearTrapUriExpiryTime(context, guid)
        PrivacyCache.clearConsentRecord(context, guid)
        PrivacyLogger.d(tag, "Clear ACookie for account: " + guid + " in ACookieProvider");
        ACookieProvider.getInstance(context)?.clearACookieDataForAccount(guid);
    }


    @Throws(IllegalArgumentException::class)
    override fun clearTrap(uri: Uri) {
        PrivacyCache.clearTrap(context, uri)
    }

    /**
     * Passes A-cookies to ACookieProvider and notifies it that a new ACookie was received,
     * only if A1 cookie is not empty and if cookie received is in correct format.
     *
     * @param context
     * @param account       Account used in the request to GUCE
     * @param a1Cookie      A1 cookie received on response
     * @param a3Cookie      A3 cookie received on response
     */
    private fun saveACookies(
        context: Context,
        account: IPrivacyAccount?,
        a1Cookie: String?,
        a3Cookie: String?
    ) {
        // Don't notify change unless valid cookie is received
        if (TextUtils.isEmpty(a1Cookie)) {
            PrivacyLogger.d(
                tag,
                "A1 cookie is empty, skip update. Cookie in response: $a1Cookie; $a3Cookie"
            );
            return
        }
        var a1HttpCookie: MutableList<HttpCookie>
        var a3HttpCookie: MutableList<HttpCookie>?
        var guid: String? = null
        if (account != null) {
            guid = account.getGUID()
        }
        try {
            // The set-cookie prefix makes HttpCookie.parse read the value as a header; malformed
            // input throws IllegalArgumentException, which the catch below logs. The size check
            // that follows requires exactly one cookie per string, and a null A3 cookie is
            // allowed.
            a1HttpCookie = HttpCookie.parse("set-cookie: " + a1Cookie);
            a3HttpCookie = a3Cookie?.let {
                HttpCookie.parse("set-cookie: " + a3Cookie);
            }

            if (a1HttpCookie.size != 1 || (a3Cookie != null && a3HttpCookie?.size != 1)) {
                return;
            }

            PrivacyLogger.d(
                tag,
                "Updating ACookie for account: $guid in ACookieProvider. Cookie: $a1Cookie; $a3Cookie"
            );
            if (a1Cookie != null) {
                // Note: A3 cookie is also given at the same time.
                ACookieProvider.getInstance(context)?.setACookieForAccount(guid, a1Cookie, a3Cookie);
                ACookieProvider.getInstance(context)?.notifyACookieV1TempIdPromotion();
            }
        } catch (e: Exception) {
            PrivacyLogger.d(tag, "Invalid A1 or A3 cookie received: " + e.message)
            PrivacyLogger.d(tag, "A1: " + a1Cookie)
            PrivacyLogger.d(tag, "A3: " + a3Cookie)
            return;
        }
    }

    override fun setUseStagingServerForTraps(useStagingServer: Boolean) {
        // Takes effect the next time getGuceSerivceUrl builds a URL.
        this.stagingServerEnabled = useStagingServer
    }

    fun useStagingServer(): Boolean {
        return stagingServerEnabled
    }

    @VisibleForTesting
    internal fun refreshDPoPAccessTokenIfNeeded(account: IPrivacyAccount?) {
        if (!AgentAuthHelper.isEligibleForAgentAuthentication(context)) {
            return
        }

        val aCookieProvider = ACookieProvider.getInstance(context)
        if (aCookieProvider?.isACookiePromotedToV1() == true && AgentAuthHelper
                .isDPoPAccessTokenRefreshRequired(context)
        ) {
            makeCookieIssuanceRequest(account)
        }
    }

    companion object {
        /**
         * Paths that getGuceSerivceUrl combines with the selected authority.
         */
        @VisibleForTesting
        @JvmField
        internal val CONSENT_CHECK_PATH: String = "/v1/consentCheck"
        @VisibleForTesting
        @JvmField
        internal val INLINE_CONSENT_CHANGE_PATH: String = "/v1/consent/inlinePCE"
        @VisibleForTesting
        @JvmField
        internal val CONSENT_RECORD_PATH: String = "/v1/consentRecord"

        @VisibleForTesting
        @JvmField
        internal val HEADER_REQUEST_ID: String = "y-rid"

        @VisibleForTesting
        @JvmField
        internal val SCHEME_HTTPS: String = "https"

        /**
         * Production authority, used while stagingServerEnabled is false; the staging one below is
         * used when it is true.
         */
        @VisibleForTesting
        @JvmField
        internal val AUTHORITY_GUCE_SERVICE: String = "guce.quatador.com"
        @VisibleForTesting
        @JvmField
        internal val AUTHORITY_STAGE_GUCE_SERVICE: String = "stage.guce.quatador.com"

        // Query parameters appended to done url.
        @VisibleForTesting
        @JvmField
        internal val DONE_URL_GUC_QUERY_PARAM: String = "guc"
        @VisibleForTesting
        @JvmField
        internal val DONE_URL_RECHECK_QUERY_PARAM: String = "recheckTime"
        @VisibleForTesting
        internal const val HEADER_KEY_COOKIE = "Cookie"
        @VisibleForTesting
        internal const val HEADER_KEY_DPOP = "DPoP"

        /**
         * Volatile so the double-checked read in createInstance sees a fully published instance.
         */
        @Volatile
        private var instance: PrivacyTrapsManager? = null

        @JvmStatic
        internal fun createInstance(context: Context): PrivacyTrapsManager {
            val localRef = instance
            return localRef ?: synchronized(this) {
                var localRef2 = instance
                if (localRef2 == null) {
                    localRef2 = PrivacyTrapsManager(context)
                    PrivacyLogger.initDebugFlag(context)
                    instance = localRef2
                    NetworkManager.sslPinningEnabled =
                        context.resources
                            .getBoolean(R.bool.enable_ssl_pinning_privacy)
                }
                localRef2
            }
        }

        @JvmStatic
        fun getInstance(context: Context): PrivacyTrapsManager {
            if (instance == null) {
                instance = createInstance(context)
            }

            return instance!!
        }

        @JvmStatic
        fun with(context: Context): IPrivacyTrapsManager {
            return getInstance(context)
        }
    }
}
