package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString

// CMS content and campaign lookups of the ApiClient object.
object ApiClient {

    suspend fun getCmsSellerEvent(): CmsSellerEvent {
        // A missing cache entry, unreadable JSON or a null data field all give null here and fall
        // through to the network request below.
        val cachedContent = try {
            val key = "app_my_sellerevent_d1"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            val cmsData = cmsGson.fromJson<CmsData<CmsSellerEvent>>(cache,
                    object : TypeToken<CmsData<CmsSellerEvent>>() {}.type)
            // The envelope's requestId and enabled flag are copied onto the event. A missing
            // isEnabled counts as disabled, because only an explicit true gives enabled = true.
            cmsData.data?.copy(requestId = cmsData.requestId, enabled = cmsData.isEnabled == true)
        } catch (e: Throwable) {
            null
        }

        if (cachedContent != null) {
            // cache, return content
            return cachedContent
        }

        // Fallback: use graphQL request to get CMS info
        val body = buildCmsRequestBody(
                moduleId = "app_my_sellerevent",
                dataKey = "d1",
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
        )

        // Unlike the cache read, network and HTTP failures are not caught and propagate to the
        // caller.
        val responseBody = getGraphQLService().getCmsContent(body)

        // Copy fetched response body for caching, as reading its stream consumes it
        val clonedResponse = responseBody.copyString()

        // deserialize fetched content
        val result: CmsData<CmsSellerEvent> = cmsGson.fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<CmsSellerEvent>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        val cls: CmsSellerEvent? = result.data
        // Cache cloned response if the content is valid for cache
        if (cls != null && cls.isValidForCache()) {
            cacheCmsContent("app_my_sellerevent", "d1", clonedResponse)
        }

        // If there is no data, this throws, so a non-null return always carries the copied
        // requestId and enabled flag.
        return result.data?.copy(requestId = result.requestId, enabled = result.isEnabled == true)
                ?: throw IllegalStateException("Can not get CmsSellerEvent either from cache or API request")
    }

    suspend fun getCmsShopDaily(): CmsShopDaily? {
        return try {
            getGraphQLService().getCmsShopDaily(
                    buildCmsRequestBody(moduleId = "a_fp_shopdaily", service = "myauction")
            )
                    // return only the data, unless disabled
                    .takeIf { it.isEnabled != false }
                    ?.data
        } catch (e: Throwable) {
            SplunkTracker.logCMSError(e, moduleId = "a_fp_shopdaily")
            null
        }
    }

    suspend fun getCmsSocialServiceDialogConfig(): CmsSocialServiceDialogConfig? {
        val cachedContent = try {
            val key = "auction_social_service_dialog_d1"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            cmsGson.fromJson<CmsData<CmsSocialServiceDialogConfig>>(cache,
                    object : TypeToken<CmsData<CmsSocialServiceDialogConfig>>() {}.type).data
        } catch (e: Throwable) {
            null
        }

        if (cachedContent != null) {
            // cache, return content
            return cachedContent
        }

        // Fallback: use graphQL request to get CMS info
        val body = buildCmsRequestBody(
                moduleId = "auction_social_service_dialog",
                dataKey = "d1",
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
        )

        val responseBody = getGraphQLService().getCmsContent(body)

        // Copy fetched response body for caching, as reading its stream consumes it
        val clonedResponse = responseBody.copyString()

        // deserialize fetched content
        val result: CmsData<CmsSocialServiceDialogConfig> = cmsGson.fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<CmsSocialServiceDialogConfig>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        // Cache cloned response
        cacheCmsContent("auction_social_service_dialog", "d1", clonedResponse)

        return result.data
                ?: throw IllegalStateException("Can not get CmsSocialServiceDialogConfig either from cache or API request")
    }

    suspend fun getCmsWebContent(moduleId: String, dataKey: String): ECCmsWebContent {
        val cachedContent = try {
            // The cache key joins module id and data key with an underscore. For example,
            // "app_my_sellerevent" and "d1" give "app_my_sellerevent_d1", the literal key used by
            // getCmsSellerEvent.
            val key = "${moduleId}_$dataKey"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            cmsGson.fromJson<CmsData<ECCmsWebContent>>(cache,
                    object : TypeToken<CmsData<ECCmsWebContent>>() {}.type)
                    .data
        } catch (e: Throwable) {
            null
        }

        if (cachedContent != null) {
            // cache, return content
            return cachedContent
        }

        // Fallback: use graphQL request to get CMS info
        val body = buildCmsRequestBody(
                moduleId = moduleId,
                dataKey = dataKey,
                service = "auctionapp",
                ccode = "tw",
                property = "auction2"
        )

        val responseBody = getGraphQLService().getCmsContent(body)

        // Copy fetched response body for caching, as reading its stream consumes it
        val clonedResponse = responseBody.copyString()

        // deserialize fetched content
        val result: CmsData<ECCmsWebContent> = cmsGson.fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<ECCmsWebContent>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        val cls: ECCmsWebContent? = result.data
        // Cache cloned response if the content is valid for cache
        if (cls != null && cls.isValidForCache()) {
            cacheCmsContent(moduleId, dataKey, clonedResponse)
        }

        return result.data
                ?: throw IllegalStateException("Can not get ECCmsWebContent either from cache or API request")
    }

    suspend fun getCupidCampaigns(
            ecid: String?,
            groupId: String?,
            type: CupidCampaignsType?,
            status: CupidCampaignsStatus?,
            price: Int?,
            customCategory: String?,
            includeAllStore: Boolean,
            isPublic: Boolean,
            @IntRange(from = 0) offset: Int,
            @IntRange(from = 1, to = 100) limit: Int
    ): ECCupidCampaigns? =
            publicAPIService.getCupidCampaigns(
                    requiredAllStores = includeAllStore,
                    requiredAllCampaign = isPublic,
                    offset = offset,
                    limit = limit,
                    searchType = type?.value,
                    groupId = groupId,
                    campaignStatus = status?.value,
                    ecId = ecid,
                    auctionPrice = price,
                    auctionCategoryId = customCategory
            )

    suspend fun getCustomCategories(ecid: String): AucCustomCategories? =
            getCapybaraService(false)
                    .getStoreCategories(ecid, requiredNeedStoreNameSetting = true)

    suspend fun getDefaultPayment(ecid: String): AucDefaultPayment? =
            getCapybaraService(false)
                    .getDefaultPayment(ecid)

    suspend fun getDeliveryBanners(): ECDeliveryCmsBanner? {
        val requestBody = buildCmsRequestBody(moduleId = "app_auc_post_banner")
        return getGraphQLService().getCmsDeliveryBanner(requestBody).let { cmsResponse ->
            val banner = cmsResponse.data ?: return null

            banner.apply {
                // assign modifiedTime to the banner's modified field
                modified = cmsResponse.modifiedTime?.toString() ?: ""
            }
        }
    }
}
