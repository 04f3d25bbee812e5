package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.network.DefaultApiCredentialProvider
import com.yahoo.mobile.client.android.tripledots.network.asInterceptor
import com.yahoo.mobile.client.android.tripledots.network.service.PapiService
import com.yahoo.mobile.client.android.tripledots.network.service.TestablePapiService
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

    private val httpClientWithCookie: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(DefaultApiCredentialProvider().asInterceptor())
            .also { builder -> TDSEnvironment.config.httpClientConfiguration?.applyTo(builder) }
            .build()
    }

    private val papiService: PapiService by lazy {
        TestablePapiService(
            Retrofit.Builder()
                .baseUrl(TDSEnvironment.config.apiEnv.papiHost)
                .client(httpClientWithCookie)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PapiService::class.java)
        )
    }

    internal val papiClient: PapiClient by lazy {
        PapiClient(papiService) { TDSEnvironment.configProvider.papiProperty }
    }

    /**
     * @param userId the IM user id, or "@me" for the current user
     * @param includeFields the extra fields to return, comma-separated
     */
    suspend fun getImUser(userId: String, includeFields: String? = null): TDSImUser =
        papiClient.getImUser(userId, includeFields)
}
