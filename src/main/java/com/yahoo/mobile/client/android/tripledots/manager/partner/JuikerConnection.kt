/*
 * Keeps one instant-messaging connection through LTSDK and reports its state as LiveData. The flow
 * runs from connect(), checkConnection() or a network callback into connectWithRetry(). That calls
 * connectInternally(), which cancels the previous attempt, fetches a cached token and inits the
 * SDK user, then connects the IM manager. Each attempt stores a fresh Job and CompletableDeferred
 * in shared fields, which callers await for the outcome. All state-changing work is moved onto
 * TDSDispatchers.main, and disconnectInternally() is the single place where attempts are torn
 * down.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.im.LTIMManager
import com.syvatix.sdk.listener.LTErrorInfo
import com.syvatix.sdk.special.extensions.initLTUserWithUserID
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.PartnerTokenInvalidException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.exception.toRequestException
import com.yahoo.mobile.client.android.tripledots.isInvalidPartnerToken
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.network.client.fetchAndUpdateTokenBlock
import com.yahoo.mobile.client.android.tripledots.network.juiker.JuikerConfig
import com.yahoo.mobile.client.android.tripledots.network.juiker.JuikerConfigFactory
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.now
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * The event hub receives connection errors, and the receiver is wrapped by the SDK listener
 * dispatcher.
 */
internal class JuikerConnection(
    private val eventHub: JuikerEventHub,
    private val receiver: JuikerReceiver
) {
    private lateinit var config: JuikerConfig
    /**
     * Holds the user id the SDK reported on a successful init, and null before any init. It drives
     * isInitialized and getIMManager(), and is cleared before a token retry.
     */
    private var initializedImUserId: String? = null
    /**
     * Parent of the current attempt's work; cancelling it aborts connectInternally's inner block.
     */
    private var connectionJob: Job? = null
    /**
     * Outcome of the current attempt: true when connected, false when init or connect declined, or
     * exceptional. It is null after disconnectInternally(), so awaiting it then returns null at
     * once.
     */
    private var connectionPromise: CompletableDeferred<Boolean>? = null

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        TDSLog.e(TAG, "Uncaught exception: " + throwable.getStackTraceString())
    }

    /**
     * Every launched coroutine here logs uncaught failures through exceptionHandler instead of
     * crashing.
     */
    private val coroutineScope = MainScope() + exceptionHandler

    /**
     * Mirrors ConnectionCondition.connectionStatus and is refreshed only through
     * notifyConnectionStatusWatcher().
     */
    private val connectionStatusWatcher = MutableLiveData<JuikerConnectionStatus>()

    private val coreListenerDispatcher = LTIMManagerListenerDispatcher(receiver)

    private val telemetryTracker: TelemetryTracker by lazy {
        TelemetryTracker()
    }

    private val connectionManager: ConnectivityManager by lazy {
        TDSEnvironment.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Reconnects are suppressed while a property switch is in progress.
            if (PropertyRegistry.isPropertySwitching()) {
                return
            }

            // Connects only when there are open sessions and the SDK is not already connected.
            if (shouldAutoReconnect()) {
                TDSLog.i(TAG, "NetworkCallback.onAvailable(): trigger connect()")
                connect()
            }
        }

        override fun onLost(network: Network) {
            if (PropertyRegistry.isPropertySwitching()) {
                return
            }

            // Unlike onAvailable, a lost network always calls connect(). That call still skips
            // work when no profile exists or the connection is occupied.
            TDSLog.i(TAG, "NetworkCallback.onLost(): trigger connect()")
            connect()
        }
    }

    private val disconnectWatcher: Runnable

    init {
        // observeForever has to be called on the main thread, so the logging observer is attached
        // from a main-dispatched launch.
        coroutineScope.launch(TDSDispatchers.main) {
            connectionStatusWatcher.observeForever { status ->
                TDSLog.i(TAG, "connectionStatus changed: $status")
            }
        }

        // An empty NetworkRequest matches any network, so the callbacks fire for every network
        // change.
        connectionManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )

        // reconnects when the connection was dropped while sessions are still open
        disconnectWatcher = object : Runnable {
            override fun run() {
                // Uses the same open-sessions-and-not-connected test as the network callback.
                if (shouldAutoReconnect()) {
                    TDSLog.i(TAG, "disconnectWatcher: trigger connect()")
                    connect()
                }
            }
        }
    }

    val isInitialized: Boolean
        get() = initializedImUserId != null

    fun observeConnectionStateForever(
        observer: Observer<JuikerConnectionStatus>
    ) {
        connectionStatusWatcher.observeForever(observer)
    }

    /**
     * Connecting joins the attempt already in flight instead of starting another. Disconnected
     * starts a new attempt with retries. Any other status returns without work.
     */
    suspend fun checkConnection(caller: String): Unit = withContext(TDSDispatchers.main) {
        when (ConnectionCondition.connectionStatus) {
            JuikerConnectionStatus.Connecting -> {
                runCatching {
                    // Awaiting a promise that was already completed exceptionally rethrows its
                    // error, so that error reaches the event hub.
                    connectionPromise?.await()
                }.onFailure { error ->
                    if (error !is CancellationException) {
                        TDSLog.e(
                            TAG,
                            "[Connecting] connectionPromise's error happened while call checkConnection(): " + error.getStackTraceString()
                        )
                    }
                    // Cancellation from disconnectInternally() is not logged but is still
                    // forwarded to the event hub.
                    eventHub.notifyConnectionError(error)
                }
            }
            JuikerConnectionStatus.Disconnected -> {
                // connectWithRetry() swallows the failure. The await below rethrows it from the
                // last attempt's promise.
                connectWithRetry(caller)
                runCatching {
                    connectionPromise?.await()
                }.onFailure { error ->
                    if (error !is CancellationException) {
                        TDSLog.e(
                            TAG,
                            "[Disconnected] connectionPromise's error happened while call checkConnection(): " + error.getStackTraceString()
                        )
                    }
                    eventHub.notifyConnectionError(error)
                }
            }
            else -> {
                // do nothing
            }
        }
    }

//region TDSCoreService

    fun connect() = coroutineScope.launch(TDSDispatchers.main) {
        // connect() returns a Job and does nothing until a user profile exists and no other
        // property holds the connection.
        if (!UserProfileRegistry.hasUserProfile()) {
            TDSLog.i(TAG, "connect(): Skip! UserProfile is not ready.")
            return@launch
        }

        if (ConnectionCondition.isOccupied) {
            TDSLog.i(TAG, "connect(): Skip! Already occupied by other property.")
            return@launch
        }

        // Starts the timer that the SDK's onSuccess callback reads to log how long connecting
        // took.
        timeSpendStart = now()
        TDSLog.i(TAG, "connect()")

        connectWithRetry("connect()")
        runCatching {
            connectionPromise?.await()
        }.onFailure { error ->
            if (error !is CancellationException) {
                TDSLog.e(
                    TAG,
                    "connectionPromise's error happened while call connect(): " + error.getStackTraceString()
                )
            }
            eventHub.notifyConnectionError(error)
        }
    }

    fun destroy() = coroutineScope.launch(TDSDispatchers.main) {
        TDSLog.i(TAG, "destroy()")

        // Tears down the current attempt before unregistering, so no network callback reaches
        // connect() after destroy.
        destroyInternally()
        connectionManager.unregisterNetworkCallback(networkCallback)
    }

    fun disconnect() = coroutineScope.launch(TDSDispatchers.main) {
        TDSLog.i(TAG, "disconnect()")

        disconnectInternally("disconnect()")
    }

    fun isConnected(): Boolean {
        TDSLog.i("jk_request", "call LTSDK.getIMManager().isConnected")
        // Reports false when the SDK user is not initialized, because getIMManager() returns null
        // then.
        return getIMManager()?.isConnected ?: false
    }

//endregion TDSCoreService

//region private

    private fun shouldAutoReconnect(): Boolean {
        val sessionCount = TDSCoreServiceManager.getSessionCount()
        val isJuikerConnected: Boolean = isConnected()
        TDSLog.i(TAG, "shouldReconnect(): sessionCount=$sessionCount, isJuikerConnected=$isJuikerConnected")
        // Example: with sessionCount=2 and not connected it returns true. With sessionCount=0 it
        // returns false regardless of connection state.
        return !isJuikerConnected && sessionCount > 0
    }

    /**
     * The default allows 2 retries, so at most 3 attempts in total.
     */
    private suspend fun connectWithRetry(caller: String, maxRetryTimes: Int = INVALID_TOKEN_MAXIMUM_RETRY_TIMES - 1): Unit = withContext(TDSDispatchers.main) {
        @Suppress("NAME_SHADOWING")
        suspend fun connectWithRetry(caller: String, retryTimesRemaining: Int) {
            connectInternally(caller)
            val error = runCatching {
                // Only the error matters here. A true or false outcome ends the loop without
                // retrying.
                connectionPromise?.await()
            }.exceptionOrNull() ?: return

            // an invalid partner token is retried a limited number of times
            if (error is PartnerTokenInvalidException && retryTimesRemaining > 0) {
                // the next attempt must init again so that the refreshed token reaches the SDK
                initializedImUserId = null
                // Trace with the default of 2: attempts run with 2, 1 and 0 remaining. A third
                // token failure is left in the promise for the caller. Any other error stops
                // retrying at once.
                return connectWithRetry(caller, retryTimesRemaining - 1)
            }
        }

        connectWithRetry(caller, maxRetryTimes)
    }

    private suspend fun connectInternally(caller: String): Unit = withContext(TDSDispatchers.main) {
        // Cancels any earlier attempt and its promise first, so only one attempt and one promise
        // are live at a time.
        disconnectInternally("connectInternally(called by $caller)")

        val job = Job()
        connectionJob = job

        // Running under the stored Job lets disconnectInternally() cancel this block from outside.
        withContext(TDSDispatchers.main + job) {
            TDSLog.i(TAG, "connectInternally(): called by $caller")
            val promise = CompletableDeferred<Boolean>()
            connectionPromise = promise
            // Published both before and after the attempt, so observers see the in-progress status
            // and then the result.
            notifyConnectionStatusWatcher()
            try {
                if (!initJuikerSDK()) {
                    promise.complete(false)
                } else {
                    // connectJuikerService() yields Unit when it logs a non-token error, so the
                    // comparison with true turns that case into false.
                    promise.complete(connectJuikerService() == true)
                }
            } catch (error: Throwable) {
                // A token failure from init or connect is stored here as
                // PartnerTokenInvalidException, which connectWithRetry() checks for.
                promise.completeExceptionally(error)
            }
            notifyConnectionStatusWatcher()
        }
    }

//region JuikerService
    private suspend fun initJuikerSDK(): Boolean {
        suspend fun getTokenWithCache(): Token? = withContext(TDSDispatchers.main) {
            fetchAndUpdateTokenBlock(withCache = true)
        }

        // Request errors are sent to telemetry and rethrown as request exceptions. They fail the
        // promise in connectInternally().
        val tokenModel = try {
            getTokenWithCache()
        } catch (error: Throwable) {
            if (error is TDSRequestException) {
                logTelemetryEvent(error)
            }
            throw error.toRequestException()
        }

        if (tokenModel == null) {
            return false
        }

        val brandId = tokenModel.partnerBrandId
        // The raw imUserId is converted before it is compared with the SDK's stored user id or
        // passed to init.
        val selfId = JuikerUtils.convertIdForJuikerRequest(tokenModel.imUserId)
        TDSLog.i(TAG, "Registering user: $selfId")

        val accessToken = tokenModel.token

        // Skips re-init when this user is already set up. connectWithRetry() nulls the stored id
        // to force a fresh init with a refreshed token.
        if (selfId == initializedImUserId && initializedImUserId != null) {
            TDSLog.i(TAG, "initJuikerSDK(): Skip! Already initialized.")
            return true
        }

        if (selfId.isNullOrBlank()) {
            TDSLog.i(TAG, "init(): imUserId is not ready")
            return false
        }

        if (accessToken.isNullOrBlank()) {
            TDSLog.i(TAG, "init(): accessToken is not ready")
            return false
        }

        if (brandId.isNullOrBlank()) {
            TDSLog.i(TAG, "init(): brandId is not ready")
            return false
        }

        val isProdEnv = TDSEnvironment.config.apiEnv.isUsingJuikerProdEnv
        val configFactory = JuikerConfigFactory()
        // The config is rebuilt on every real init, so a changed brand id or environment takes
        // effect.
        config = configFactory.createConfig(brandId, isProdEnv)

        TDSLog.i(TAG, "init(): config initialized")

        val domain = config.imDomain
        val isInitialized = initLTUserWithUserID(
            userID = selfId,
            brandID = brandId,
            imDomain = domain,
            accessToken = accessToken
        )

        return isInitialized
    }

    private suspend fun connectJuikerService() = withContext(TDSDispatchers.main) {
        if (!UserProfileRegistry.hasUserProfile()) {
            // Thrown outside the try below, so it bypasses telemetry and fails the attempt's
            // promise directly.
            throw IllegalStateException("User profile is not ready while call connectJuikerService()")
        }

        try {
            val promise = CompletableDeferred<Boolean>()

            TDSLog.i("jk_request", "call LTSDK.getIMManager().connect()")

            // If getIMManager() returns null no callback is registered, and the await below waits
            // until the attempt's Job is cancelled.
            getIMManager()?.connect(object : LTIMManagerConnectCallback {
                override fun onSuccess() {
                    timeSpendEnd = now()
                    promise.complete(true)

                    val milliSecondsSpend = timeSpendEnd - timeSpendStart
                    val minutesSpend = (milliSecondsSpend / 1000) / 60
                    // secondsSpend counts the whole duration, not the remainder. Example: 90,500
                    // ms logs 1 minute and 90 seconds.
                    val secondsSpend = milliSecondsSpend / 1000

                    TDSLog.i(
                        "jk_request",
                        "juiker connected! It takes: $minutesSpend minutes, $secondsSpend seconds"
                    )
                }

                override fun onFailure(errorCode: LTErrorInfo) {
                    // LTErrorInfo is thrown as the failure, so the catch below can inspect its
                    // returnCode.
                    promise.completeExceptionally(errorCode)
                    coreListenerDispatcher.notifyDisconnect(errorCode)
                }

                override fun onReset(lt: Pair<Int, String>?) {
                    promise.completeExceptionally(
                        IllegalStateException(
                            "Juiker onReset: errorCode=${lt?.first.toString()} errorMessage=${lt?.second}"
                        )
                    )
                    coreListenerDispatcher.notifyReset(lt)

                    // A reset starts a fresh connect(), which first cancels this attempt through
                    // disconnectInternally().
                    connect()
                }
            })
            return@withContext promise.await()
        } catch (error: Throwable) {
            // Cancellations are neither logged nor specially handled, but they still fall through
            // to the telemetry call below.
            if (error !is CancellationException) {
                if (error is LTErrorInfo) {
                    TDSLog.e(TAG, "connectJuikerService() LTErrorInfo : " + error.getStackTraceString())
                    if (error.returnCode.isInvalidPartnerToken()) {
                        val accessToken = UserProfileRegistry.getCurrentToken()?.token
                        // The counter is keyed by the token held in UserProfileRegistry at failure
                        // time.
                        accessToken?.let { InvalidTokenRetryCounter.increase(it) }

                        // Rethrown before telemetry is logged, so connectWithRetry() can decide
                        // whether to retry.
                        throw PartnerTokenInvalidException()
                    }
                } else {
                    TDSLog.e(
                        TAG,
                        "connectJuikerService().error: " + error.getStackTraceString()
                    )
                }
            }
            val partnerClassMethodName =
                TDSRequestException.getPartnerClassMethodName(LTSDK::class.java, "connect")
            // Non-token failures are logged to telemetry but not rethrown, so the block returns
            // Unit and the attempt resolves to false.
            logTelemetryEvent(partnerClassMethodName, error)
        }
    }
//endregion JuikerService

//region Internal
    private suspend fun destroyInternally(): Unit = withContext(TDSDispatchers.main) {
        TDSLog.i(TAG, "destroyInternally()")

        disconnectInternally("destroyInternally()")
    }

    private suspend fun disconnectInternally(caller: String): Unit = withContext(TDSDispatchers.main) {
        TDSLog.i(TAG, "disconnectInternally(called by $caller)")
        connectionJob?.cancel()
        connectionJob = null
        // Cancelling the promise makes any pending await throw a cancellation, which connect() and
        // checkConnection() pass to the event hub.
        connectionPromise?.cancel()
        connectionPromise = null
        // Publishes the status after teardown so observers see the connection go away.
        notifyConnectionStatusWatcher()
    }

    private suspend fun initLTUserWithUserID(
        userID: String?,
        brandID: String?,
        imDomain: String?,
        accessToken: String?
    ) = suspendCoroutine<Boolean> { continuation: Continuation<Boolean> ->
        TDSLog.i(
            "jk_request",
            "call LTSDK.initLTUserWithUserID() with parameters:\n " +
                    "userID:$userID, \n " +
                    "brandID:$brandID ,\n " +
                    "imDomain:$imDomain, \n " +
                    "accessToken:" + (if (accessToken == null) "null" else "***")
        )

        LTSDK.initLTUserWithUserID(
            TDSEnvironment.context, userID.orEmpty(), brandID.orEmpty(), imDomain.orEmpty(), accessToken.orEmpty(),
            object : LTIMManagerInitCallback {
                override fun onSuccess(imUserId: String?) {
                    val msg = "initLTUserWithUserID(): onSuccess()!! trigger connect()"
                    TDSLog.i(TAG, msg)
                    TDSLog.i(TAG, "Initialized user: $userID")

                    // Stores the id reported by the SDK rather than the requested one. The
                    // listener is registered on that same id's manager.
                    initializedImUserId = imUserId
                    imUserId?.let {
                        // register listener
                        val imManager = LTSDK.getIMManager<LTIMManager>(it)
                        imManager.setManagerListener(coreListenerDispatcher)
                    }

                    continuation.resume(true)
                    TDSLog.i(TAG, "init(): initialized")
                }

                override fun onFailure(errorCode: LTErrorInfo) {
                    TDSLog.e(TAG, "initLTUserWithUserID() onFailure(): $errorCode")

                    if (errorCode.returnCode.isInvalidPartnerToken()) {
                        accessToken?.let { InvalidTokenRetryCounter.increase(it) }

                        // Token failures resume with an exception so connectWithRetry() can retry.
                        // Other failures resume with false and only end the attempt.
                        continuation.resumeWithException(PartnerTokenInvalidException())
                    } else {
                        continuation.resume(false)
                    }
                }
            }
        )
    }

    private fun getIMManager(): LTIMManager? {
        if (!isInitialized) {
            TDSLog.i(TAG, "Skip to getIMManager() due to Juiker SDK isn't initialized")
            return null
        }

        // Guards the read of the var even though isInitialized was already checked.
        val imUserId = initializedImUserId ?: return null

        TDSLog.v("jk_request", "call LTSDK.getIMManager() with imUserId:$imUserId")
        return LTSDK.getIMManager(imUserId)
    }

    private fun logTelemetryEvent(telemetryParams: TDSRequestException?) {
        telemetryParams?.let { params ->
            params.telemetryParams ?: return
            val sw = StringWriter()
            params.printStackTrace(PrintWriter(sw))
            telemetryTracker.logEvent(args = params.telemetryParams!!.telemetryParams)
        }
    }

    private fun logTelemetryEvent(caller: String, throwable: Throwable) {
        val params = PWTelemetryParams()
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        // The message joins the caller's method name with the full stack trace.
        params.message = "$caller $sw"
        params.severity = "error"
        params.type = "juiker"
        telemetryTracker.logEvent(args = params.telemetryParams)
    }

//endregion Internal

    private fun notifyConnectionStatusWatcher() {
        // Setting the LiveData value is only done inside code running under
        // withContext(TDSDispatchers.main).
        connectionStatusWatcher.value = ConnectionCondition.connectionStatus
    }

//endregion private

    companion object {
        private const val TAG = "JuikerConnection"

        /**
         * Counts attempts, not retries: connectWithRetry() subtracts one for the first try.
         */
        private const val INVALID_TOKEN_MAXIMUM_RETRY_TIMES = 3

        /**
         * Shared across all instances. connect() resets the start time and the SDK's onSuccess
         * callback sets the end time.
         */
        var timeSpendStart: Long = now()
        var timeSpendEnd: Long = now()
    }
}
