package com.yahoo.mobile.client.android.ecauction.client

import androidx.core.os.BundleCompat
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatMessageShortcuts
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString

// Fetches CMS content (configs, cover pages, banners and shortcuts) over GraphQL and caches it.
object ApiClient {

    suspend fun getCmsAnyDoorConfig(): CmsAnyDoorConfig? {
        val graphQLService = getGraphQLService()
        // A missing isEnabled flag counts as disabled; missing data gives null.
        return graphQLService.getCmsAnyDoorConfig(
            postBody = buildCmsRequestBody(moduleId = "app_AnyDoor")
        ).let { wrapper ->
            wrapper.data?.copy(isEnabled = wrapper.isEnabled ?: false)
        }
    }

    /**
     * Bidding module config
     */
    suspend fun getCmsBiddingModuleConfig(): CmsEditorPickedBiddingProductsConfig {
        val graphQLService = getGraphQLService()
        // Missing data falls back to a default-constructed config, so callers never get null.
        return graphQLService.getCmsBiddingModuleConfig(
            postBody = buildCmsRequestBody(moduleId = "app_bidding")
        ).data ?: CmsEditorPickedBiddingProductsConfig()
    }

    /**
     *  Fetch chat message shortcuts, or an empty list.
     */
    suspend fun getCmsChatMessageShortcuts(): List<String> {
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsChatMessageShortcut(
            postBody = buildCmsRequestBody(moduleId = "app_auc_IMshortcut")
        ).data?.suggestionWords ?: emptyList()
    }

    /**
     * Get cover page of the app
     * @return [CmsCoverPage?]
     */
    suspend fun getCmsCoverPage(): CmsCoverPage? {
        val moduleId = "d_app_cover"
        val dataKey = "d1"
        // Any cache miss, read error or parse error gives null and falls through to the network
        // request, as does a cached entry whose data is null.
        try {
            CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${moduleId}_$dataKey"
            ).let { response ->
                val cmsData: CmsData<CmsCoverPage> = getCmsGson().fromJson(
                    response,
                    object : TypeToken<CmsData<CmsCoverPage>>() {}.type
                )
                // publishTime sits on the CmsData wrapper, not on the page, so it is copied onto
                // the returned page.
                cmsData.data?.copy(publishTime = cmsData.publishTime)
            }
        } catch (error: Throwable) {
            null
        }?.let { return it }

        // Non null, return result from cache

        val postBody = buildCmsRequestBody(
            moduleId = moduleId,
            dataKey = dataKey,
            service = "auctionapp",
            ccode = "tw",
            property = "auction2"
        )
        val responseBody = getGraphQLService().getCmsContent(postBody = postBody)
        // Keep the raw text before Gson reads charStream, so the exact response can be cached
        // after parsing.
        val newCoverPageResponse = responseBody.copyString()
        // Gson returns null for an empty body; that case becomes an exception instead of a null
        // page.
        val cmsData: CmsData<CmsCoverPage> = getCmsGson().fromJson<CmsData<CmsCoverPage>?>(
            responseBody.charStream(),
            object : TypeToken<CmsData<CmsCoverPage>?>() {}.type
        ) ?: error("can not deserialize to ${CmsData::class.java.name}")
        // Content that fails isValidForCache is still returned but not stored, so the next call
        // requests it again.
        if (cmsData.data?.isValidForCache() == true) {
            cacheCmsContent(
                moduleId = moduleId,
                dataKey = dataKey,
                cmsContent = newCoverPageResponse
            )
        }
        // On the network path a missing page throws, so this method never returns null; failures
        // reach the caller as exceptions.
        return cmsData.data?.copy(publishTime = cmsData.publishTime)
            ?: error("Can not get CmsCoverPage either from cache or API request")
    }

    /**
     * Get CMS content for discovery stream banner (ad banner).
     * @return [ECCmsDiscoveryStreamBanner?]
     */
    suspend fun getCmsDiscoveryStreamBanner(): ECCmsDiscoveryStreamBanner? {
        val moduleId = "app_auc_adv_1"
        val dataKey = "d1"
        try {
            // Same cache-first flow as getCmsCoverPage, keyed "app_auc_adv_1_d1".
            CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${moduleId}_$dataKey"
            ).let { response ->
                val cmsData: CmsData<ECCmsDiscoveryStreamBanner> = getCmsGson().fromJson(
                    response,
                    object : TypeToken<CmsData<ECCmsDiscoveryStreamBanner>>() {}.type
                )
                cmsData.data
            }
        } catch (error: Throwable) {
            null
        }?.let { ecCmsDiscoveryStreamBanner -> return ecCmsDiscoveryStreamBanner }

        // Non null, return result from cache

        val postBody = buildCmsRequestBody(
            moduleId = moduleId,
            dataKey = dataKey,
            service = "auctionapp",
            ccode = "tw",
            property = "auction2"
        )
        val responseBody = getGraphQLService().getCmsContent(postBody = postBody)
        val newDiscoveryStreamBannerResponse = responseBody.copyString()
        val cmsData: CmsData<ECCmsDiscoveryStreamBanner> =
            getCmsGson().fromJson<CmsData<ECCmsDiscoveryStreamBanner>?>(
                responseBody.charStream(),
                object : TypeToken<CmsData<ECCmsDiscoveryStreamBanner>?>() {}.type
            ) ?: error("can not deserialize to ${CmsData::class.java.name}")
        if (cmsData.data?.isValidForCache() == true) {
            cacheCmsContent(
                moduleId = moduleId,
                dataKey = dataKey,
                cmsContent = newDiscoveryStreamBannerResponse
            )
        }
        // Unlike the cover page, missing data here returns null instead of throwing.
        return cmsData.data
    }

    /**
     * A CMS for auc_promo_hourly that allow processing cmsConfig and fetching latest flash sales promotion
     */
    suspend fun getCmsFlashSalesConfig(cmsDataKey: String): CmsFlashSalesConfig? {
        // Request errors are logged and turned into null, so this method does not throw on a
        // failed request.
        val cmsData: CmsData<CmsFlashSalesConfig>? = try {
            getGraphQLService()
                .getCmsFlashSalesConfig(
                    postBody = buildCmsRequestBody(
                        moduleId = "auc_promo_hourly",
                        dataKey = cmsDataKey
                    )
                )
        } catch (throwable: Throwable) {
            SplunkTracker.logCMSError(throwable, "auc_promo_hourly")
            null
        }

        if (cmsData == null) {
            return null
        } else {
            val salesData = cmsData.data
            if (salesData == null) {
                return null
            }
            // The event title arrives as a Parcelable in extras and is written onto every sale,
            // changing the returned sale objects.
            val eventTitle: FlashSale.EventTitle? = cmsData.extras?.let { extras ->
                BundleCompat.getParcelable(extras, "auc_flash_sale_event_title", FlashSale.EventTitle::class.java)
            }
            if (eventTitle != null) {
                for (flashSale in salesData.sales) {
                    flashSale.eventTitle = eventTitle
                }
            }
            return salesData
        }
    }

    /**
     * Returns the whole CmsData wrapper rather than unwrapping data.
     */
    suspend fun getCmsFreeAdBannerConfig(): CmsData<CmsFreeAdBannerConfig> {
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsFreeAdBannerConfig(
            postBody = buildCmsRequestBody(moduleId = "auction_app_freead_banner")
        )
    }

}
