/*
 * Fetches the SRP ad from a GraphQL service, returning DataCacheManager's copy when one exists and
 * caching any newly fetched ad. The HTTP client and service are built lazily on first use, so
 * MonocleEnvironment.config must be ready before the first getSrpAd call. Each request first
 * passes a connectivity check, then gets a User-Agent header, then goes through
 * RateLimitInterceptor, which retries 429 responses.
 */
package com.yahoo.mobile.client.android.monocle.ads.network

import android.os.Build
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.ads.Constants
import com.yahoo.mobile.client.android.monocle.ads.cache.DataCacheManager
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import com.yahoo.mobile.client.android.monocle.ads.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.monocle.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

internal object ApiClient {

    private val httpClient by lazy {
        createHttpClient()
    }

    private val graphQLService by lazy {
        RetrofitServiceFactory(httpClient).createGraphQLService()
    }

    /**
     * Used for both the connect and read timeouts.
     */
    private const val API_TIMEOUT_IN_SECOND = 10L

    private fun createHttpClient(): OkHttpClient {
        val httpClientConfiguration = MonocleEnvironment.config.httpClientConfiguration
        val customUserAgent = MonocleEnvironment.config.customUserAgent

        return OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // Throws before any network attempt, so the suspend caller of getSrpAd
                    // receives this IOException.
                    if (!NetworkUtils.isNetworkAvailable(ContextRegistry.getApplicationContext())) {
                        throw IOException("No Network available!")
                    }
                    val request = chain.request()
                    val builder = request.newBuilder()
                    return chain.proceed(
                        builder
                            .header("User-Agent", customUserAgent ?: getDefaultUserAgent())
                            .build()
                    )
                }
            })
            .addInterceptor(RateLimitInterceptor())
            .apply {
                // apply http client config will override above builders
                httpClientConfiguration?.applyTo(this)
            }.build()
    }

    /**
     * The default value for user-agent in MNC becomes {packageName}/{version}/Android/{androidVersion}
     * */
    private fun getDefaultUserAgent(): String {
        val context = ContextRegistry.getApplicationContext()
        val packageName = context.packageName
        // Example: packageName com.example.app at version 1.2.0 on SDK 33 gives
        // com.example.app/1.2.0/Android/33. If the lookup throws, the version is empty, giving
        // com.example.app//Android/33.
        return "${packageName}/" + try {
            context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Throwable) {
            ""
        } + "/Android/${Build.VERSION.SDK_INT}"
    }

    /**
     * A cache hit skips the network entirely. A null response or a missing ad field returns null.
     */
    suspend fun getSrpAd(moduleId: String, includeDraft: Boolean = false): MNCSrpAd? {
        // check whether we have fresh memory cache
        val cachedAdData = DataCacheManager.getSrpAd()
        if (cachedAdData != null) {
            return cachedAdData
        }
        val adData = graphQLService.getCmsSrpAd(
            property = Constants.CMS_PROPERTY,
            ccode = Constants.CMS_CCODE,
            service = Constants.CMS_SERVICE,
            dataKey = Constants.CMS_DATA_KEY_D1,
            moduleId = moduleId,
            includeDraft = includeDraft
        )?.ad
        // Only non-null ads are cached, so the next call after an empty result queries the service
        // again.
        adData?.let { DataCacheManager.setSrpAd(it) }
        return adData
    }
}
