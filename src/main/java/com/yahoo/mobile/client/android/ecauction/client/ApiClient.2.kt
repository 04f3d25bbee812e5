package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString

object ApiClient {

    private var mockCapybaraService: CapybaraService? = null
    private var mockCmsGson: Gson? = null

    // Capybara
    private val capybaraWithCookieService by lazy {
        createCapybaraWithCookieService()
    }
    private val capybaraWithCookieOnlyService by lazy {
        createCapybaraWithCookieOnlyService()
    }
    private val capybaraService by lazy {
        createCapybaraService()
    }

    /**
     * Picks a service by cookie and interceptor flags. A set mock always wins, whatever the flags
     * say.
     */
    internal fun getCapybaraService(
        withCookie: Boolean = true,
        withInterceptors: Boolean = true
    ): CapybaraService {
        return (
            mockCapybaraService
                ?: when (withCookie) {
                    true -> {
                        when (withInterceptors) {
                            true -> capybaraWithCookieService
                            false -> capybaraWithCookieOnlyService
                        }
                    }

                    // Without cookies the withInterceptors flag is ignored.
                    false -> capybaraService
                }
            )
    }

    /**
     * Fetches one CMS module, parses it as T and may cache the raw text under moduleId and
     * dataKey.
     */
    private suspend inline fun <reified T> getCmsContentModelFromApi(
        moduleId: String,
        dataKey: String = "d1",
        service: String = "auctionapp",
        ccode: String = "tw",
        property: String = "auction2",
        isEnableCache: (T) -> Boolean = { true }
    ): T {
        val requestBody =
            buildCmsRequestBody(
                moduleId = moduleId,
                dataKey = dataKey,
                service = service,
                ccode = ccode,
                property = property
            )

        val responseBody = getGraphQLService().getCmsContent(requestBody)
        // The raw text is captured before charStream() reads the body, because a response body can
        // be read only once and the cache stores this untouched text rather than the parsed
        // object.
        val cmsContent = responseBody.copyString()
        // Built inside the reified inline function so the token keeps T's full generic type, e.g.
        // CmsData<ECCmsGridContent>, which Gson needs to fill the nested data.
        val cmsType = object : TypeToken<T>() {}.type
        val cmsObj: T = getCmsGson().fromJson(responseBody.charStream(), cmsType)
            ?: error("can not deserialize to " + T::class.java.name)

        // The default predicate caches every response that parses, while callers can veto caching
        // per result.
        if (isEnableCache(cmsObj)) cacheCmsContent(moduleId, dataKey, cmsContent)

        return cmsObj
    }

    private inline fun <reified T> getCmsContentModelFromCache(
        moduleId: String,
        dataKey: String,
    ): T {
        // Example: moduleId "auction_searchfilter" with dataKey "d1" gives the key
        // "auction_searchfilter_d1".
        val cacheKey = "${moduleId}_$dataKey"
        val cmsContent = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, cacheKey)

        val cmsType = object : TypeToken<T>() {}.type
        val cmsObj: T = getCmsGson().fromJson(cmsContent, cmsType)

        return cmsObj
    }

    private suspend fun getCmsGridContent(moduleId: String, dataKey: String): ECCmsGridContent {
        // Any failure while reading or parsing the cache becomes null, so the request falls
        // through to the API instead of throwing.
        val cachedContent = runCatching {
            getCmsContentModelFromCache<CmsData<ECCmsGridContent>>(
                moduleId = moduleId,
                dataKey = dataKey
            ).data
        }.onFailure { e ->
            "getCmsGridContent: $e"
        }.getOrNull()

        cachedContent?.let { return@getCmsGridContent it }

        //CMS API Request
        val requestBody =
            buildCmsRequestBody(
                moduleId = moduleId,
                dataKey = dataKey,
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
            )

        val responseBody = getGraphQLService().getCmsContent(requestBody)
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<CmsData<ECCmsGridContent>>() {}.type
        val cmsObj: CmsData<ECCmsGridContent> = getCmsGson().fromJson(responseBody.charStream(), cmsType)
            ?: error("can not deserialize to " + CmsData::class.java.name)

        // Only a present, cache-valid payload is stored, so an empty or invalid answer is fetched
        // again next time. The whole raw response is stored, matching how the cache reader parses
        // CmsData.
        cmsObj.data?.let {
            if (it.isValidForCache()) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        // Null data after a successful call ends in an error rather than an empty result.
        val info = cmsObj.data
            ?: error("Can not get ECCmsWebContent either from cache or API request")

        return info
    }

    private fun getCmsGson(): Gson {
        // A set mock Gson replaces the shared instance for every CMS parse that goes through this
        // method.
        return mockCmsGson ?: cacheableCmsGson
    }

    private suspend fun getCmsPromotionMainContent(
        moduleId: String,
        dataKey: String
    ): ECCmsPromotionMainContent {
        val cachedContent = runCatching {
            getCmsContentModelFromCache<CmsData<ECCmsPromotionMainContent>>(
                moduleId = moduleId,
                dataKey = dataKey
            ).data
        }.onFailure { e ->
            "getCmsPromotionMainContent: $e"
        }.getOrNull()

        cachedContent?.let { return@getCmsPromotionMainContent it }

        //CMS API Request
        val requestBody =
            buildCmsRequestBody(
                moduleId = moduleId,
                dataKey = dataKey,
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
            )

        val responseBody = getGraphQLService().getCmsContent(requestBody)
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<CmsData<ECCmsPromotionMainContent>>() {}.type
        val cmsObj: CmsData<ECCmsPromotionMainContent> =
            getCmsGson().fromJson(responseBody.charStream(), cmsType)
                ?: error("can not deserialize to " + CmsData::class.java.name)

        cmsObj.data?.let {
            if (it.isValidForCache()) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        val info = cmsObj.data
            ?: error("Can not get ECCmsPromotionMainContent" +
                " either from cache or API request")

        return info
    }

    private suspend fun getCmsRegContent(moduleId: String, dataKey: String): ECCmsRegContent {
        val cachedContent = runCatching {
            getCmsContentModelFromCache<CmsData<ECCmsRegContent>>(
                moduleId = moduleId,
                dataKey = dataKey
            ).data
        }.onFailure { e ->
            "getCmsRegContent: $e"
        }.getOrNull()

        cachedContent?.let { return@getCmsRegContent it }

        //CMS API Request
        val requestBody =
            buildCmsRequestBody(
                moduleId = moduleId,
                dataKey = dataKey,
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
            )

        val responseBody = getGraphQLService().getCmsContent(requestBody)
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<CmsData<ECCmsRegContent>>() {}.type
        val cmsObj: CmsData<ECCmsRegContent> = getCmsGson().fromJson(responseBody.charStream(), cmsType)
            ?: error("can not deserialize to " + CmsData::class.java.name)

        cmsObj.data?.let {
            if (it.isValidForCache()) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        val info = cmsObj.data
            ?: error("Can not get ECCmsWebContent either from cache or API request")

        return info
    }

    private suspend fun getCmsSearchConfigFromApi(): CmsSearchConfig {
        val requestBody =
            buildCmsRequestBody(
                moduleId = "auction_searchfilter",
                dataKey = "d1",
                service = "myauction"
            )

        val responseBody = getGraphQLService().getCmsContent(requestBody)
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<CmsData<CmsSearchConfig?>>() {}.type
        val cmsObj: CmsData<CmsSearchConfig?> =
            cacheableCmsGson.fromJson(responseBody.charStream(), cmsType)
        val info: CmsSearchConfig? =
            cmsObj.data?.copy(requestId = cmsObj.requestId)?.apply {
                isEnabled = cmsObj.isEnabled == true
            }

        when {
            // Only an enabled config with data is returned as is and may be cached. Every other
            // case returns a config that holds just the requestId and is never cached.
            info != null && info.isEnabled -> {
                if (info.isValidForCache()) {
                    cacheCmsContent(
                        moduleId = "auction_searchfilter",
                        dataKey = "d1",
                        cmsContent = cmsContent
                    )
                }
                return info
            }

            else -> {
                return CmsSearchConfig(requestId = cmsObj.requestId)
            }
        }
    }

}
