package com.yahoo.mobile.client.android.tripledots.network.client

import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.network.DefaultApiCredentialProvider
import com.yahoo.mobile.client.android.tripledots.network.asInterceptor
import com.yahoo.mobile.client.android.tripledots.network.service.PapiService
import com.yahoo.mobile.client.android.tripledots.network.service.TestablePapiService
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The entry point of the chat's HTTP calls. The clients are built on first use against the hosts
 * of the current [TDSEnvironment.ApiEnv], with the credentials of the current user profile added
 * to every request.
 */
object ApiClient {

    /**
     * Serializes token fetches, see fetchAndUpdateTokenBlock.
     */
    internal val mutex = Mutex()

    private val cookieHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(DefaultApiCredentialProvider().asInterceptor())
            .also { builder -> TDSEnvironment.config.httpClientConfiguration?.applyTo(builder) }
            .build()
    }

    /**
     * The host that every service calls instead of its own while a mock service runs.
     */
    @Volatile
    private var mockEndPoint: String? = null

    @Volatile
    private var cachedPapiClient: PapiClient? = null

    private fun createPapiService(): PapiService =
        TestablePapiService(
            Retrofit.Builder()
                .baseUrl(mockEndPoint ?: TDSEnvironment.config.apiEnv.papiHost)
                .client(cookieHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PapiService::class.java)
        )

    /**
     * Built on first use, and again after a mock service started or stopped.
     */
    internal val papiClient: PapiClient
        get() = cachedPapiClient ?: synchronized(this) {
            cachedPapiClient ?: PapiClient(createPapiService()) { TDSEnvironment.configProvider.papiProperty }
                .also { cachedPapiClient = it }
        }

    fun getHttpClientWithCookie(): OkHttpClient = cookieHttpClient

    /**
     * Every HTTP client of the chat, e.g. for a test to wait until they are idle.
     */
    fun getHttpClients(): List<OkHttpClient> = listOf(cookieHttpClient)

    /**
     * Sends the calls of every service to [endPoint] until [stopMockService].
     */
    fun startMockService(endPoint: String) {
        TDSLog.i(TAG, "startMockService($endPoint)")
        mockEndPoint = endPoint
        resetClients()
    }

    fun stopMockService() {
        TDSLog.i(TAG, "stopMockService()")
        mockEndPoint = null
        resetClients()
    }

    /**
     * The papi calls answer from the mock papi dispatcher of [TDSApiClientMockHelper] from now on.
     */
    fun startMockPapiService() {
        TDSLog.i(TAG, "startMockPapiService()")
        resetClients()
    }

    /**
     * The GraphQL calls answer from the mock GraphQL dispatcher of [TDSApiClientMockHelper] from
     * now on.
     */
    fun startMockGraphQLService() {
        TDSLog.i(TAG, "startMockGraphQLService()")
        resetClients()
    }

    /**
     * The EC GraphQL calls answer from the mock EC GraphQL dispatcher of [TDSApiClientMockHelper]
     * from now on.
     */
    fun startMockEcGqlService() {
        TDSLog.i(TAG, "startMockEcGqlService()")
        resetClients()
    }

    @Synchronized
    private fun resetClients() {
        cachedPapiClient = null
    }

    /**
     * The wssid of the current session: the stored crumb, or else a new one from the papi host,
     * asked up to [maxRetryTimes] more times when the host fails.
     */
    suspend fun getWssidWithRetry(caller: String, maxRetryTimes: Int = WSSID_MAXIMUM_RETRY_TIMES): String =
        coroutineScope {
            currentCrumbBlock()?.takeIf { it.isNotEmpty() }?.let { return@coroutineScope it }
            var retryTimesRemaining = maxRetryTimes
            while (true) {
                try {
                    val wssid = papiClient.getWssid()
                    updateCrumbBlock(wssid)
                    return@coroutineScope wssid
                } catch (error: Throwable) {
                    TDSLog.w(TAG, "getWssidWithRetry(called by $caller) failed, retryTimesRemaining=$retryTimesRemaining")
                    if (retryTimesRemaining <= 0) {
                        clearCrumbBlock()
                        throw error
                    }
                    retryTimesRemaining--
                    delay(WSSID_RETRY_DELAY_MS)
                }
            }
            @Suppress("UNREACHABLE_CODE")
            error("unreachable")
        }

    /**
     * The IM token of a B2b user. The papi host knows the user by the credentials of the
     * profile, which every request carries; the token is given for the profile's IM user.
     */
    suspend fun getTokenForB2bUser(userProfile: TDSUserProfile?): Token {
        val b2bUser = checkNotNull(userProfile?.b2bUser) { "getTokenForB2bUser(): no B2b user" }
        val token = papiClient.getToken(getWssidWithRetry(caller = "getTokenForB2bUser"), "JK")
        return if (token.imUserId == null) token.copy(imUserId = b2bUser.imUserId) else token
    }

    private const val TAG = "ApiClient"

    private const val WSSID_MAXIMUM_RETRY_TIMES = 2

    private const val WSSID_RETRY_DELAY_MS = 500L

    /**
     * @param userId the IM user id, or "@me" for the current user
     * @param includeFields the extra fields to return, comma-separated
     */
    suspend fun getImUser(userId: String, includeFields: String? = null): TDSImUser =
        papiClient.getImUser(userId, includeFields)
}
