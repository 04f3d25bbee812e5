/*
 * Manages push-notification backend work for one app process. It keeps the push token,
 * per-endpoint backend state and per-endpoint executors, and sends register, associate,
 * subscription and lookup requests to a backend. Construction reads the cached token and an asset
 * config that picks the default channel, automatic registration and FCM auto integration, then
 * turns the message listener service on or off to match. Register and associate first fetch device
 * A cookies asynchronously; a synchronized step then merges them with account and B cookies into a
 * Cookie header and queues a runnable on the endpoint's executor. Every request except register
 * needs a registration id held in the backend state map, or it fails at once with code 4.
 */
package com.quatador.mobile.shadowfax

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonParser
import com.quatador.mobile.shadowfax.messaging.fcm.SFXMessageListenerService
import com.quatador.mobile.shadowfax.messaging.internal.SFXNotificationManager
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationListener
import com.quatador.mobile.shadowfax.messaging.util.SFXCoreUtils
import com.quatador.mobile.shadowfax.messaging.util.SafeRunnable
import com.evnolin.mobile.acookieprovider.ACookieCallback
import com.evnolin.mobile.acookieprovider.ACookieData
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONException

/**
 * Subclasses supply the token listener registry, the notification listener factory and the service
 * type string passed to RegisterRequestRunnable. The wrapper parameter defaults to a real one
 * built from the context, and it is the only source of notificationManager here.
 */
abstract class ShadowfaxNotificationManager
protected constructor(context: Context, private val systemServiceWrapper: SystemServiceWrapper = SystemServiceWrapperImpl(context)) : NotificationBackendStateManager, Shadowfax.TokenChangeListener {

    // Starts as a plain DefaultChannel and is replaced in initRunningMode only when the config
    // JSON yields a channel. It is declared above the init block, so its initializer runs first
    // and cannot overwrite that value.
    @JvmField
    var defaultChannelData: DefaultChannel = DefaultChannel()

    protected val mAppContext: Context
    @JvmField
    protected var mBEStateMap: MutableMap<Uri, NotificationBackendState>
    // Holds the latest token; a null or blank value makes asyncRegister fail with code 7. It is
    // loaded from the cache in init and afterwards replaced only by setPushToken with a new
    // non-empty value.
    private var mPushToken: String? = null

    // One executor per endpoint, created lazily by getThreadPoolExecutor and reused for every
    // later request to that endpoint. Register, associate, subscription and lookup calls for the
    // same endpoint therefore share one queue.
    @JvmField
    var mSingleThreadPoolExecutorMap: MutableMap<Uri, ThreadPoolExecutor>
    @JvmField
    protected var mCheckAndRefreshRegistrationIdTask: CheckAndRefreshRegistrationIdTask

    // The CountDownLatch is used by test. Otherwise it will be null.
    @JvmField
    protected var asyncRegisterCBCountDownLatch: CountDownLatch? = null

    // The CountDownLatch is used by test. Otherwise it will be null.
    @JvmField
    var asyncAssociationCBCountDownLatch: CountDownLatch? = null

    // Set only by initRunningMode from the config JSON; it decides whether the FCM token agent
    // starts and whether the message listener service is enabled.
    var isFCMAutoIntegration: Boolean = false
        private set

    @JvmField
    protected var sfxNotificationListener: SFXNotificationListener<*>? = null

    // Read through the wrapper on each access and may be null; then areNotificationsEnabled
    // reports false and getActiveNotifications returns an empty list.
    internal val notificationManager: NotificationManager?
        @VisibleForTesting
        get() = systemServiceWrapper.notificationManager

    val pushToken: String?
        get() = mPushToken

    abstract override fun addTokenChangeListener(tag: String, tokenChangeListener: Shadowfax.TokenChangeListener)

    /**
     * Remove a push token change listener
     *
     * @param tag     the tag used when adding listener.
     */
    abstract override fun removeTokenChangeListener(tag: String)

    protected abstract fun createSFXNotificationListener(listener: Shadowfax.TokenChangeListener): SFXNotificationListener<*>

    abstract fun getServiceType(): String

    internal val singleThreadPoolExecutorMap: Map<Uri, ThreadPoolExecutor>
        get() = mSingleThreadPoolExecutorMap

    // The crash tags and the cached domain endpoint are set first and the fields are assigned
    // next. initRunningMode runs last, after every field is assigned, and may replace
    // defaultChannelData and isFCMAutoIntegration.
    init {
        setYCMCustomTags()

        // prefetch and cache the endpoint ahead of time.
        ShadowfaxCache.updateCachedVierizonmediaDomainEndpoint(context)


        mAppContext = context
        mBEStateMap = ConcurrentHashMap()
        mSingleThreadPoolExecutorMap = ConcurrentHashMap()

        mCheckAndRefreshRegistrationIdTask = CheckAndRefreshRegistrationIdTask()
        // The cached token lets asyncRegister proceed before any new token arrives through
        // setPushToken.
        mPushToken = ShadowfaxCache.getCachedPushToken(context)

        initRunningMode(context)
    }

    /**
     * To get corresponding rivendell base url.
     *
     * @param urlStr the to be looked up base url.
     * @return the real base url.
     */
    fun getRivendellEndpoint(urlStr: String): String {
        // Maps the two known base URLs to endpoints looked up in the cache under the staging or
        // prod key. Any other string, for example a custom host, is returned unchanged.
        var rivendellBaseUrl =
                if (urlStr == "https://dev-int-api.push.example") {
                    ShadowfaxCache.getRivendellEndpoint(mAppContext, "sdfx_endpoint_staging")
                } else {
                    if (urlStr == "https://api.push.example") {
                        ShadowfaxCache.getRivendellEndpoint(mAppContext, "sdfx_endpoint_prod")
                    } else {
                        urlStr
                    }
                }
        return rivendellBaseUrl
    }

    /**
     * The method will do the following steps:
     *
     *
     * 1. Check if there is a push token available, if not provide an error callback to user.
     * 2. Create a ThreadPoolExecutor for the endpoint if there isn't one yet
     * 3. Submit the RegisterRequestRunnable to be executed in the ThreadPoolExecutor.
     *
     * @param endpoint      backend server address
     * @param request       requestJSON detail
     * @param callback      request callback to client side to handle success or failure result
     */
    @Synchronized
    private fun asyncRegister(
            endpoint: Uri,
            request: RegisterRequest,
            isForcedRegistrationRequest: Boolean,
            deviceACookie: MutableList<HttpCookie>,
            callback: IRequestCallback) {
        // check mPushToken
        if (mPushToken == null || mPushToken!!.isBlank()) {
            // Code 7 goes to the callback; nothing is queued and no backend state is loaded.
            callback.onError(7,
                    "Push token is not available. Try doing registration later")
        } else {

            // Cached state is loaded only the first time an endpoint is seen; later calls keep
            // whatever is already in the map.
            if (!mBEStateMap.containsKey(endpoint)) {
                loadBEStateFromCache(endpoint)
            }

            // assemble cookies
            val authenticationHeaders = ArrayList<HttpCookie>()
            // Registration has no account cookies, so the header holds only the device A cookies
            // passed in plus the B cookie from ShadowfaxUtil.
            val cookieString = makeHeaderCookieString(authenticationHeaders, deviceACookie)
            // An empty or null cookie string fails the call with code 11 and is also logged to the
            // crash manager as a handled exception; the request is not queued.
            if (cookieString.isNullOrEmpty()) {
                //return to caller Immediately
                val errMsg = mAppContext.getString(R.string.shadowfax_error_no_acookie)
                callback.onError(11, errMsg)
                YCrashManager.logHandledException(RuntimeException(errMsg))
                return
            }
            // The caller's request object is changed in place: its header map is created if
            // absent, and its Cookie entry is set or overwritten.
            if (request.authenticationHeaders == null) {
                request.authenticationHeaders = HashMap()
            }
            request.authenticationHeaders!!.put(COOKIE_KEY, cookieString)

            //execute registration request
            val threadPoolExecutor = getThreadPoolExecutor(endpoint)
            // The runnable captures the current token, so a later setPushToken does not change a
            // request that is already queued.
            threadPoolExecutor.execute(
                    RegisterRequestRunnable(mAppContext, endpoint, request, mPushToken!!,
                            isForcedRegistrationRequest, callback, this, getServiceType()))
        }
    }

    // Synchronized so that two threads asking for the same endpoint cannot both see null and
    // create two executors. The map is never cleared here, so each executor lives as long as this
    // manager.
    @Synchronized
    private fun getThreadPoolExecutor(endpoint: Uri): ThreadPoolExecutor {
        var theExecutor = mSingleThreadPoolExecutorMap[endpoint]
        if (theExecutor == null) {
            theExecutor = ShadowfaxThreadPoolExecutorUtil.createNamedSingleThreadExecutor()
            mSingleThreadPoolExecutorMap[endpoint] = theExecutor!!
        }
        return theExecutor
    }


    // Restores state only when both the registration id and the hashed identifiers are cached. If
    // either is missing, the map gets no entry and getRegistrationId keeps returning null.
    internal fun loadBEStateFromCache(endpoint: Uri) {
        val origCachedRegId = ShadowfaxCache.getCachedRegistrationId(mAppContext, endpoint)
        val lastHashedRegisteredIdentifiers = ShadowfaxCache.getCachedRegisteredIdentifiers(mAppContext, endpoint)
        if (origCachedRegId != null && lastHashedRegisteredIdentifiers != null) {
            updateBEStateMap(endpoint, origCachedRegId, lastHashedRegisteredIdentifiers)
        }
    }


    /**
     * refresh registrationId if last failed or unavailable.
     */
    protected fun refreshRegistrationId() {
        // Passes this manager and true to the shared task; setPushToken calls it when the token
        // changes after registration.
        mCheckAndRefreshRegistrationIdTask.execute(mAppContext, this, true)
    }

    // The entry is built from the context, the endpoint and the hashed identifiers, and it
    // replaces any earlier entry for that endpoint.
    fun updateBEStateMap(endpoint: Uri, registrationId: String, lastHashedRegisteredIdentifiers: String) {
        val entry = NotificationBackendState(mAppContext, endpoint, lastHashedRegisteredIdentifiers)
        mBEStateMap[endpoint] = entry
    }

    // Runs on a fresh single-thread executor so the package manager call stays off the caller's
    // thread; each call creates a new executor.
    internal fun setupReceivers(context: Context, shouldEnable: Boolean) {
        Executors.newSingleThreadExecutor().execute(object : SafeRunnable() {
            override fun safeRun() {
                val enableVal = if (shouldEnable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                val cn = ComponentName(context, SFXMessageListenerService::class.java)
                // DONT_KILL_APP keeps the app process alive while the listener service's component
                // state changes.
                context.getPackageManager().setComponentEnabledSetting(cn, enableVal, PackageManager.DONT_KILL_APP)
            }
        })
    }

    /**
     * returns the current registration ID.
     *
     * @param endpoint backend server address, e.g: PROD/STAGING
     * @return registration ID
     */
    fun getRegistrationId(endpoint: Uri): String? {
        // Null when the endpoint has no state yet, for example before the first registration or
        // cache load.
        val theEntry = mBEStateMap[endpoint]
        return theEntry?.registrationId
    }

    /**
     * Reads the notification config json and sets up the default channel,
     * the automatic registration mode, the FCM integration and the receivers.
     * */
    @Synchronized
    fun initRunningMode(context: Context) {
        // The same JSON object supplies the default channel, the automatic registration setting
        // and the FCM mode read below.
        val notificationConfigJson = ShadowfaxUtil.loadJsonFromAsset("shadowfaxNotificationConfig.json",context)

        val channelData = SFXNotificationManager.getDefaultChannelFromConfigJson(
            context,
            notificationConfigJson
        )

        // A null channel leaves the current default in place.
        if (channelData != null)
            defaultChannelData = channelData

        ShadowfaxEnvironment.setAutomaticRegistrationEnabledFromJson(context, notificationConfigJson)

        isFCMAutoIntegration = SFXNotificationManager.isFCMAutoIntegration(context, notificationConfigJson)
        SFXNotificationManager.onNotifyFCMIntegrationType(isFCMAutoIntegration)

        // The token agent runs only in auto integration; each token it reports is forwarded to
        // SFXNotificationManager.onFCMTokenRefresh.
        if (isFCMAutoIntegration) {
            SFXCoreUtils.FirebaseTokenAgent().start(object : SFXCoreUtils.FirebaseTokenAgent.TokenListener {
                override fun onComplete(token: String) {
                    SFXNotificationManager.onFCMTokenRefresh(token)
                }
            })
        }

        // Setup message receivers based on enabled state
        setupReceivers(context.applicationContext,isFCMAutoIntegration)
        // Perform an initial notification check and report the result
        SFXNotificationManager.onNotifyAppNotificationStatus(areNotificationsEnabled())
    }

    /**
     * Updates the push token and refreshes the registrationId when it changed.
     *
     * @param token new push token.
     */
    fun setPushToken(token: String?) {
        // refresh registrationId iff:
        // the new push token isn't null or empty,
        // and not the same as the previous one
        // and a registration id exists.
        if (token == null
                || token.length == 0
                || token == mPushToken) {
            // Example: with "abc" cached, setPushToken("abc") returns here without saving or
            // refreshing, and so does an empty string.
            return
        }
        mPushToken = token

        // save the token to the persistent cache
        ShadowfaxCache.savePushToken(mAppContext, token)

        // A refresh is triggered at most once, and only if some endpoint already holds a
        // registration id. With no state yet, the new token is just stored for the next register
        // call.
        if (!mBEStateMap.isEmpty()) {
            //already registered
            for ((_, value) in mBEStateMap) {
                if (value.registrationId != null) {
                    refreshRegistrationId()
                    break
                }
            }
        }
    }

    /**
     * Register a request to the backend server once the device A cookies are ready.
     */
    protected fun register(
            endpoint: Uri,
            request: RegisterRequest,
            isForcedRegistrationRequest: Boolean,
            callback: IRequestCallback) {
        // The A cookie fetch is asynchronous, so registration continues on whatever thread
        // delivers onACookieReady. The test latch, if set, is counted down after asyncRegister
        // returns, which is after the work is queued or rejected, not after it finishes.
        ShadowfaxUtil.asyncGetDeviceACookieList(mAppContext, object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                val acookieList = ShadowfaxUtil.getACookieListFromACookieData(aCookieData)
                asyncRegister(endpoint, request, isForcedRegistrationRequest, acookieList, callback)
                if (asyncRegisterCBCountDownLatch != null) {
                    // record the callback
                    asyncRegisterCBCountDownLatch!!.countDown()
                }
            }
        })
    }

    /**
     * Associate a request with the backend server once the device A cookies are ready.
     */
    fun associate(
            endpoint: Uri,
            request: AssociateRequest,
            callback: IRequestCallback) {
        // Follows the same flow as register: once the A cookies arrive, asyncAssociate runs, and
        // the optional test latch counts down after it has queued or rejected the request.
        ShadowfaxUtil.asyncGetDeviceACookieList(mAppContext, object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                val acookieList = ShadowfaxUtil.getACookieListFromACookieData(aCookieData)
                asyncAssociate(endpoint, request, acookieList, callback)
                if (asyncAssociationCBCountDownLatch != null) {
                    // record the callback
                    asyncAssociationCBCountDownLatch!!.countDown()
                }
            }
        })
    }

    /**
     * The method will do the following steps:
     * 1. Merge the account cookies and the A cookies obtained from 'device_cookie' API.
     * 2. Create a new request from the parameters passed in.
     * 3. Submit the AssociateRequestRunnable to be executed in the ThreadPoolExecutor.
     *
     * @param endpoint          backend server address
     * @param request           user defined association object
     * @param deviceACookie     the device cookies
     * @param callback          request callback to client side to handle success or failure result
     */
    @Synchronized
    protected fun asyncAssociate(
            endpoint: Uri,
            request: AssociateRequest,
            deviceACookie: MutableList<HttpCookie>,
            callback: IRequestCallback) {
        // The JSON body is built before the registration id check, so an exception from
        // createAssociationData surfaces before any callback runs.
        val jsonBody = createAssociationData(request)
        val registrationId = getRegistrationId(endpoint)
        // A missing or blank registration id fails with code 4, and no request is queued.
        if (registrationId == null || registrationId.isBlank()) {
            //return to caller Immediately
            val errMsg = mAppContext.getString(R.string.shadowfax_error_no_reg_id)
            callback.onError(4, errMsg)
            return
        }

        // assemble headers
        val requestHeaders = createHeaderWithRegId(registrationId)
        // The caller's headers are copied after the regid header, so a caller entry with the same
        // key replaces it.
        if (request.authenticationHeaders != null) {
            requestHeaders.putAll(request.authenticationHeaders!!)
        }

        // assemble cookies
        val cookieString = makeHeaderCookieString(request.accountAuthCookies, deviceACookie)
        if (cookieString.isNullOrEmpty()) {
            //return to caller Immediately
            val errMsg = mAppContext.getString(R.string.shadowfax_error_no_acookie)
            callback.onError(11, errMsg)
            YCrashManager.logHandledException(RuntimeException(errMsg))
            return
        }
        requestHeaders.put(COOKIE_KEY, cookieString)

        // execute association request
        val threadPoolExecutor = getThreadPoolExecutor(endpoint)
        // Queued on the endpoint's executor with the header map built for this call.
        threadPoolExecutor.execute(
                AssociateRequestRunnable(mAppContext, endpoint, requestHeaders, jsonBody, callback))
    }

    // The LinkedHashMap keeps the regid header first in iteration order.
    protected fun createHeaderWithRegId(registrationId: String): MutableMap<String, String> {
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders.put(REQUEST_HEADER_X_RIVENDELL_REGID, registrationId)
        return requestHeaders
    }

    /**
     * Create a new association request from the parameters passed in.
     *
     * @param request user defined association object
     * @return association json body
     */
    @VisibleForTesting
    protected open fun createAssociationData(request: AssociateRequest): String {
        // Copies the request's fields one to one into the wire model.
        val assoc = RequestData.Association()
        assoc.operation = request.operation
        assoc.useGuidAsValue = request.useGuidAsValue
        assoc.type = request.type
        assoc.value = request.value
        val parser = JsonParser()

        // length() counts the object's keys, so with an empty attributes object the attributes
        // field is left unset.
        if (request.attributesJson != null && request.attributesJson!!.length() > 0) {
            // Converts the org.json object into a Gson JsonObject by reparsing its text form, so
            // Gson can serialize it inside the association.
            assoc.attributes = parser.parse(request.attributesJson!!.toString()).asJsonObject
        }
        val gson = ShadowfaxUtil.getGson()
        return gson.toJson(assoc)
    }

    /**
     * To search the associations
     */
    fun getAssociations(endpoint: Uri, authenticationHeaders: Map<String, String>?, callback: IRequestCallback.GetAssociationCallback) {
        // Same precondition as the other backend calls: code 4 at once if the registration id is
        // absent or blank.
        val theRegistrationId = getRegistrationId(endpoint)
        if (theRegistrationId == null || theRegistrationId.isBlank()) {
            //return to caller Immediately
            callback.onError(4,
                    mAppContext.getString(R.string.shadowfax_error_no_reg_id))

            return
        }

        // assemble headers
        val headers = createHeaderWithRegId(theRegistrationId)
        if (authenticationHeaders != null) {
            headers.putAll(authenticationHeaders)
        }

        // start executing get association request
        getThreadPoolExecutor(endpoint).execute {
            val event = "shfx_get_associations_success"
            val params = LinkedHashMap<String, String>()
            val startTimeMillis = SystemClock.elapsedRealtime()
            val requestPathBuilder = endpoint.buildUpon()
            requestPathBuilder.appendEncodedPath(mAppContext.getString(R.string.get_associations_path))

            try {
                // The body is an empty JSON object; the device is identified only through the
                // regid header.
                val result = ShadowfaxNetworkAPI.getInstance(mAppContext).executeJSONPost(mAppContext, requestPathBuilder.toString(), headers, "{}")
                val associationResponse = ResponseData.GetAssociationsResponse(result)
                val arrayResult = associationResponse.getAssociations()

                val associations = Association.fromJSONArray(arrayResult)
                // Success telemetry records the full URL, the time elapsed on the monotonic clock
                // and HTTP_OK; params stays empty in this branch.
                EventLogger.getInstance().logTelemetryEvent(event, requestPathBuilder.toString(),
                        SystemClock.elapsedRealtime() - startTimeMillis, HttpURLConnection.HTTP_OK, params)
                callback.onSuccess(associations)
            } catch (e: HttpConnectionException) {
                // The network handler turns the exception into an event name, params, an error
                // code and a message, which are logged and then passed to the callback.
                val netErrorResponse = ShadowfaxNetworkHandler.handleNetworkError("shfx_get_associations_failure",
                        "shfx_get_associations_network_failure",params, e, mAppContext, endpoint)
                EventLogger.getInstance().logTelemetryEvent(netErrorResponse.eventName, requestPathBuilder.toString(),
                        SystemClock.elapsedRealtime() - startTimeMillis, e.responseCode, netErrorResponse.params)
                callback.onError(netErrorResponse.requestErrorCode, netErrorResponse.errorMsg)
            } catch (e: JSONException) {
                // A response that cannot be parsed fails with code 6 and, unlike the network
                // branch, logs no telemetry.
                callback.onError(6,
                        ShadowfaxUtil.getErrorMessage(e.message))
            }
        }
    }

    // The request may be null; then only the regid header is sent and no association filter is
    // added.
    fun getSubscriptions(endpoint: Uri, getSubscriptionRequest: GetSubscriptionRequest?,
                                  callback: IRequestCallback.IGetSubscriptionCallback) {
        val theRegistrationId = getRegistrationId(endpoint)
        if (theRegistrationId == null || theRegistrationId.isBlank()) {
            //return to caller Immediately
            callback.onError(4,
                    mAppContext.getString(R.string.shadowfax_error_no_reg_id))
            return
        }
        // assemble headers
        val headers = createHeaderWithRegId(theRegistrationId)
        if (getSubscriptionRequest?.authenticationHeaders != null) {
            headers.putAll(getSubscriptionRequest.authenticationHeaders!!)
        }
        getThreadPoolExecutor(endpoint).execute(object: Runnable {
            override fun run() {
                // Declared outside the try so the JSON error branch can log the raw response; it
                // stays empty if the failure came before the post returned.
                var result = ""
                val event = "shfx_get_subscriptions_success"
                val params = LinkedHashMap<String, String>()
                val startTimeMillis = SystemClock.elapsedRealtime()
                val requestPathBuilder = endpoint.buildUpon()
                requestPathBuilder.appendEncodedPath(mAppContext.getString(R.string.get_subscriptions_path))
                try {
                    val getSubscriptions = RequestData.GetSubscriptions()
                    // Comparing with true treats a null request the same as a request without an
                    // association.
                    if (getSubscriptionRequest?.isWithAssociation == true) {
                        val association = RequestData.Subscription.createRawAssociation(
                            getSubscriptionRequest.useGuidAsValue,
                            getSubscriptionRequest.type,
                            getSubscriptionRequest.value
                        )
                        getSubscriptions.associationJson = association
                    }
                    result = ShadowfaxNetworkAPI.getInstance(mAppContext).executeJSONPost(mAppContext,
                            requestPathBuilder.toString(), headers,
                            getSubscriptions.toJson())
                    val subscriptionsResponse = ResponseData.GetSubscriptionsResponse(result)
                    val arrayResult = subscriptionsResponse.getSubscriptions()
                    val subscriptions = Subscription.fromJSONArray(arrayResult)
                    EventLogger.getInstance().logTelemetryEvent(event, requestPathBuilder.toString(),
                            SystemClock.elapsedRealtime() - startTimeMillis, HttpURLConnection.HTTP_OK, params)
                    callback.onSuccess(subscriptions)
                } catch (e: HttpConnectionException) {
                    val netErrorResponse = ShadowfaxNetworkHandler.handleNetworkError("shfx_get_subscriptions_failure",
                            "shfx_get_subscriptions_network_failure",params, e,
                            mAppContext, endpoint)
                    EventLogger.getInstance().logTelemetryEvent(netErrorResponse.eventName, requestPathBuilder.toString(),
                            SystemClock.elapsedRealtime() - startTimeMillis, e.responseCode, netErrorResponse.params)
                    callback.onError(netErrorResponse.requestErrorCode, netErrorResponse.errorMsg)
                } catch (e: JSONException) {
                    // The failure event carries the error text with the response body and code 6,
                    // and it is logged with HTTP_OK because no HttpConnectionException was raised.
                    // The callback runs before this logging.
                    params["s_e_msg"] = e.message + " response string: " + result
                    params["s_e_code"] = "6"
                    callback.onError(6,
                            ShadowfaxUtil.getErrorMessage(e.message))
                    EventLogger.getInstance().logTelemetryEvent("shfx_get_subscriptions_failure",
                            requestPathBuilder.toString(),
                            SystemClock.elapsedRealtime() - startTimeMillis, HttpURLConnection.HTTP_OK, params)
                }
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.N)
    internal fun areNotificationsEnabled(): Boolean {
        // Below API level N the check is skipped and true is returned. On N and later, a missing
        // NotificationManager counts as disabled.
        if (getBuildVersion() < Build.VERSION_CODES.N) {
            return true
        } else {
            return  notificationManager?.areNotificationsEnabled() ?: false
        }
    }

    internal fun getBuildVersion(): Int {
        return ShadowfaxUtil.BuildVersionSDK_INT()
    }

    /**
     * Merge the account cookies, the A cookies obtained from 'device_cookie' API and the B cookie.
     *
     * @param accountCookies account cookies list
     * @param aCookies A cookies list from 'device_cookie' API
     * @param bCookie the B cookie, if any
     * @return A combined cookies list
     */
    fun mergeAllHeaderCookie(accountCookies: MutableList<HttpCookie>, aCookies: MutableList<HttpCookie>,
                             bCookie: HttpCookie?): List<HttpCookie>
    {
        // The given B cookie is stored first under the key B, then the two helper calls add the A
        // cookies and the account cookies to the same map. The result follows HashMap iteration,
        // so its order is not the order of the inputs.
        val uniqueCookieMap: MutableMap<String, HttpCookie> = HashMap()

        if (bCookie != null) {
            uniqueCookieMap["B"] = bCookie
        }
        ShadowfaxUtil.setInMapFilterOutBCookie(aCookies, uniqueCookieMap)
        ShadowfaxUtil.setInMapFilterOutBCookie(accountCookies, uniqueCookieMap)

        val allValuesinMap = ArrayList<HttpCookie>()
        for (entry in uniqueCookieMap.entries) {
            allValuesinMap.add(entry.value)
        }
        return allValuesinMap
    }

    // Adds the SDK version as a crash report tag; it is called once, from init.
    private fun setYCMCustomTags() {
        // Send library version as a custom tag
        val tags = HashMap<String, String>()
        tags["shadowfax_sdk_ver"] = "10.2.3"
        YCrashManager.addTags(tags)
    }

    /**
     * Merges the account cookies, the device A cookies and the B cookie into one cookie string.
     *
     * @param accountCookies list of account cookies.
     * @param deviceACookies list of device A cookies.
     * @return concatenated cookie string sent to the server.
     */
    fun makeHeaderCookieString (accountCookies: MutableList<HttpCookie>, deviceACookies: MutableList<HttpCookie>): String {
        //assemble cookies
        val theCookieList = mergeAllHeaderCookie(accountCookies, deviceACookies, ShadowfaxUtil.getBCookieData(mAppContext))
        // Formats the merged list into a single header value; callers treat a null or empty result
        // as error 11.
        return ShadowfaxUtil.formatCookieListToString(theCookieList)
    }

    @VisibleForTesting
    internal fun getAsyncRegisterCBCountDownLatch(): CountDownLatch? {
        return asyncRegisterCBCountDownLatch
    }

    @VisibleForTesting
    internal fun setAsyncRegisterCBCountDownLatch(latch: CountDownLatch?) {
        asyncRegisterCBCountDownLatch = latch
    }

    @VisibleForTesting
    internal val bEStateMap: Map<Uri, NotificationBackendState>
        get() = mBEStateMap

    @VisibleForTesting
    internal val checkAndRefreshRegistrationIdTask: CheckAndRefreshRegistrationIdTask
        get() = mCheckAndRefreshRegistrationIdTask

    /**
     * Sends a subscribe request to the endpoint.
     */
    fun manageSubscription(endpoint: Uri, request: SubscribeRequest, callback: IRequestCallback) {
        // Same code 4 precondition. The subscribe request itself is passed whole to
        // SubscribeRequestRunnable together with the assembled headers.
        val theRegistrationId = getRegistrationId(endpoint)
        if (theRegistrationId == null || theRegistrationId.isBlank()) {
            //return to caller Immediately
            callback.onError(4,
                    mAppContext.getString(R.string.shadowfax_error_no_reg_id))

            return
        }
        // assemble headers
        val headers = createHeaderWithRegId(theRegistrationId)
        if (request.authenticationHeaders != null) {
            headers.putAll(request.authenticationHeaders!!)
        }
        // start executing subscribe request
        val threadPoolExecutor = getThreadPoolExecutor(endpoint)
        threadPoolExecutor.execute(
                SubscribeRequestRunnable(mAppContext, endpoint, headers, request, callback))
    }

    @VisibleForTesting
    fun isApiLevelAboveM(): Boolean {
        // Returns true unconditionally, so getActiveNotifications always queries the
        // NotificationManager when one exists.
        return true
    }

    @VisibleForTesting
    protected fun getNotificationManagerCompat(): NotificationManagerCompat {
        return NotificationManagerCompat.from(mAppContext)
    }

    @VisibleForTesting
    internal fun internalGetNotificationManagerCompat(): NotificationManagerCompat {
        return getNotificationManagerCompat()
    }

    // These internal methods forward to the abstract or protected members so that other classes in
    // the module can reach them.
    internal fun internalAddTokenChangeListener(tag: String, tokenChangeListener: Shadowfax.TokenChangeListener) {
        addTokenChangeListener(tag, tokenChangeListener)
    }

    internal fun internalRemoveTokenChangeListener(tag: String) {
        removeTokenChangeListener(tag)
    }

    internal fun internalAssociate(endpoint: Uri, request: AssociateRequest, callback: IRequestCallback) {
        associate(endpoint, request, callback)
    }

    internal fun internalRegister(endpoint: Uri, request: RegisterRequest, isForcedRegistrationRequest: Boolean,
                                  callback: IRequestCallback) {
        register(endpoint, request, isForcedRegistrationRequest, callback)
    }

    // Reads the remote config flag for notification-received logging anew on each call.
    protected fun isShfxNotificationReceivedEnabled(): Boolean {
        return ShadowfaxRemoteConfigManager.isFeatureEnabled(mAppContext,
                ShadowfaxRemoteConfigManager.Feature.SHFX_NOTIFICATION_RECEIVED_LOGGING_ENABLE)
    }

    @VisibleForTesting
    @Synchronized
    fun cancelOldActiveNotification(): StatusBarNotification? {
        // When the environment setting is off, nothing is read or cancelled.
        if (!ShadowfaxEnvironment.isCancellingOldestActiveNotificationEnabled(mAppContext)) {
            return null
        }
        // Any Throwable from reading, sorting or cancelling is logged as handled and turned into a
        // null result, so callers never see the exception.
        try {
            val activeNotifications = descendSortActiveNotifications(getActiveNotifications())
            val nmCompat = getNotificationManagerCompat()
            val oldestActiveNotification = cancelOldestActiveNotification(activeNotifications,nmCompat)
            return oldestActiveNotification
        } catch (az: Throwable) {
            YCrashManager.logHandledException(az)
        }
        return null
    }

    @VisibleForTesting
    fun cancelOldestActiveNotification(activeNotifications: List<StatusBarNotification>, nmCompat: NotificationManagerCompat): StatusBarNotification? {
        val descList = activeNotifications
        var notificationCancelledCount = 0
        var latestActiveNotification: StatusBarNotification? = null
        // The configured maximum minus one. With a maximum of 5 the threshold is 4, so at most 4
        // of the counted notifications remain afterwards.
        val maxActiveNotificationsThreshold = ShadowfaxEnvironment.getMaxActiveNotificationsCount(mAppContext) - 1

        // The list is newest first, so walking from the end cancels the oldest first. The loop
        // stops before index 0, so the newest entry is never cancelled. Example: size 7 with
        // threshold 4 cancels indices 6, 5 and 4, then stops at index 3.
        var i = descList.size - 1
        while (i > 0) {
            if (i >= maxActiveNotificationsThreshold) {
                 notificationCancelledCount++
                val oldActiveNotification = descList[i]
                latestActiveNotification = oldActiveNotification

                // cancel the old notification
                nmCompat.cancel(oldActiveNotification.tag, oldActiveNotification.id)
            } else {
                break
            }
            i--
        }

        logNotificationCancelled(notificationCancelledCount)
        // Returns the last entry cancelled, which is the newest of those cancelled (index 4 in the
        // example), or null if none was cancelled.
        return latestActiveNotification
    }

    @VisibleForTesting
    fun logNotificationCancelled(notificationCancelledCount: Int) {
        // Logs only when something was cancelled, with the count sent as a string parameter.
        if (notificationCancelledCount > 0) {
            val params = HashMap<String, String>()
            params["error_type"] = "limit_reached"
            params["notification_cancelled_count"] = notificationCancelledCount.toString()
            EventLogger.getInstance().logNonUserInteractionEvent("notification_discarded", params)
        }
    }

    @VisibleForTesting
    fun descendSortActiveNotifications(srcList: List<StatusBarNotification>): List<StatusBarNotification> {
        val sortedList = ArrayList<StatusBarNotification>()
        for(item in srcList) {
            // Nulls and entries tagged ranker_group in any letter case are dropped, so they are
            // never counted against the limit or cancelled.
            if (item == null) continue
            if ("ranker_group".equals(item.tag, true)) {
                continue
            }
            sortedList.add(item)
        }
        // Newest postTime comes first; the result is a new list and srcList is left unchanged.
        return sortedList.sortedByDescending { it.postTime }
    }

    @VisibleForTesting
    fun getActiveNotifications(): List<StatusBarNotification> {
        // Copies the manager's array into a new list; a null manager gives an empty list, and then
        // nothing is cancelled.
        val activeNotifications:List<StatusBarNotification> = if (isApiLevelAboveM()) {
            val notificationManager = notificationManager
            if (notificationManager != null) {
                ArrayList<StatusBarNotification>(notificationManager.activeNotifications.toList())
            } else {
                ArrayList<StatusBarNotification>()
            }
        } else {
            ArrayList<StatusBarNotification>()
        }
        return activeNotifications
    }

    companion object {

        private val TAG = "ShadowfaxNotifyManager"

        @JvmField
        val REQUEST_HEADER_X_RIVENDELL_REGID = "x-rivendell-regid"

        @JvmField
        val ERROR_MESSAGE = "%s code: %d, message:%s"

        private val COOKIE_KEY = "Cookie"

        @JvmField
        val EVENT_ERROR_UNHANDLED = "unhandledError"

        @JvmField val SERVICE_TYPE_FCM = "fcm"

        @JvmField val SERVICE_TYPE_ADM = "adm"

        @JvmStatic
        @Synchronized fun setIsAutoModeInEventLogger(autoMode : Boolean) {
            EventLogger.setIsAutoMde(autoMode)
        }
    }
}
