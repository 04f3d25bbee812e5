package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsKycVerifyDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanners
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString

object ApiClient {
    private const val CMS_ID_KYC_VERIFY_DIALOG_CONFIG = "auction_social_service_dialog"
    private const val CMS_KEY_KYC_VERIFY_DIALOG_CONFIG = "d2"
    private const val CMS_ID_LIVE_HALL_BANNER = "app_auc_live_hall_banner"
    private const val CMS_KEY_LIVE_HALL_BANNER = "d2"
    private const val CMS_ID_LANDING_POPUP = "app_auc_landing_popup"
    private const val CMS_KEY_LANDING_POPUP = "d1"
    private const val CMS_ID_PROMOTE_ICON = "app_auc_promote_icon"
    private const val CMS_KEY_PROMOTE_ICON = "d1"
    suspend fun getCmsKycVerifyDialogConfig(): CmsKycVerifyDialogConfig {
        // Any cache failure falls through to the network request: a miss, unparseable JSON, or a
        // thrown error. A parsed entry whose data is null does the same.
        return try {
            // The cache key is "<moduleId>_<dataKey>", e.g. "auction_social_service_dialog_d2".
            val cmsContent = CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${CMS_ID_KYC_VERIFY_DIALOG_CONFIG}_${CMS_KEY_KYC_VERIFY_DIALOG_CONFIG}"
            )
            val data = getCmsGson().fromJson<CmsData<CmsKycVerifyDialogConfig>>(cmsContent, object : TypeToken<CmsData<CmsKycVerifyDialogConfig>>() {}.type)
            data.data
        } catch (t: Throwable) {
            null
        } ?: run {
            val response = getGraphQLService().getCmsContent(
                buildCmsRequestBody(
                    moduleId = CMS_ID_KYC_VERIFY_DIALOG_CONFIG,
                    dataKey = CMS_KEY_KYC_VERIFY_DIALOG_CONFIG,
                    service = "auctionapp",
                    ccode = "tw",
                    property = "auction2"
                )
            )
            // The raw response text is captured before charStream() is read, so the same JSON can
            // be cached after it parses.
            val cmsContent = response.copyString()
            val data =
                getCmsGson().fromJson<CmsData<CmsKycVerifyDialogConfig>>(response.charStream(), object : TypeToken<CmsData<CmsKycVerifyDialogConfig>>() {}.type)
                    ?: error("can not deserialize to ${CmsData::class.java.name}")
            // Caching runs only after parsing succeeds, so a body that fails to deserialize is
            // never stored.
            cacheCmsContent(
                CMS_ID_KYC_VERIFY_DIALOG_CONFIG,
                CMS_KEY_KYC_VERIFY_DIALOG_CONFIG,
                cmsContent
            )
            // If data is still null here, the elvis below throws, so callers never receive null.
            data.data
        } ?: error("Can not get CmsSocialServiceDialogConfig either from cache or API request")
    }

    suspend fun getCmsLandingPopup(): CmsLandingPopup {
        return try {
            val cmsContent = CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${CMS_ID_LANDING_POPUP}_${CMS_KEY_LANDING_POPUP}"
            )
            val data = getCmsGson().fromJson<CmsData<CmsLandingPopup>>(
                cmsContent,
                object : TypeToken<CmsData<CmsLandingPopup>>() {}.type
            )
            // modifiedTime is carried on the wrapper, not the item, so it is copied in. The
            // network path does the same, so both sources return the same shape.
            data.data?.copy(modifiedTime = data.modifiedTime)
        } catch (t: Throwable) {
            null
        } ?: run {
            val response = getGraphQLService().getCmsContent(
                buildCmsRequestBody(
                    moduleId = CMS_ID_LANDING_POPUP,
                    dataKey = CMS_KEY_LANDING_POPUP,
                    service = "auctionapp",
                    ccode = "tw",
                    property = "auction2"
                )
            )
            val cmsContent = response.copyString()
            val data =
                getCmsGson().fromJson<CmsData<CmsLandingPopup>>(response.charStream(), object : TypeToken<CmsData<CmsLandingPopup>>() {}.type)
                    ?: run {
                        error("can not deserialize to ${CmsData::class.java.name}")
                    }
            // Only content that passes isValidForCache() is stored. Otherwise every call goes back
            // to the network.
            if (data.data?.isValidForCache() == true) {
                cacheCmsContent(
                    CMS_ID_LANDING_POPUP,
                    CMS_KEY_LANDING_POPUP,
                    cmsContent
                )
            }
            data.data?.copy(modifiedTime = data.modifiedTime)
        } ?: error("Can not get CmsLandingPop either from cache or API request")
    }

    /**
     * Banners are never cached, and every call hits the network. A null payload or null banners
     * yields an empty list.
     */
    suspend fun getCmsLiveHallBanners(): List<LiveHallBanner> {
        // service, ccode and property are not passed here, unlike the other requests, so
        // buildCmsRequestBody's defaults apply.
        val data = getGraphQLService().getCmsLiveHallBanners(
            buildCmsRequestBody(
                moduleId = CMS_ID_LIVE_HALL_BANNER,
                dataKey = CMS_KEY_LIVE_HALL_BANNER
            )
        )
        return data.data?.banners ?: emptyList()
    }

    suspend fun getCmsPromoteIcon(): CmsPromoteIcon {
        return try {
            val cmsContent = CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${CMS_ID_PROMOTE_ICON}_${CMS_KEY_PROMOTE_ICON}"
            )
            val data = getCmsGson().fromJson<CmsData<CmsPromoteIcon>>(
                cmsContent,
                object : TypeToken<CmsData<CmsPromoteIcon>>() {}.type
            )
            data.data?.copy(modifiedTime = data.modifiedTime)
        } catch (t: Throwable) {
            null
        } ?: run {
            val response = getGraphQLService().getCmsContent(
                buildCmsRequestBody(
                    moduleId = CMS_ID_PROMOTE_ICON,
                    dataKey = CMS_KEY_PROMOTE_ICON,
                    service = "auctionapp",
                    ccode = "tw",
                    property = "auction2"
                )
            )
            val cmsContent = response.copyString()
            val data =
                getCmsGson().fromJson<CmsData<CmsPromoteIcon>>(response.charStream(), object : TypeToken<CmsData<CmsPromoteIcon>>() {}.type)
                    ?: run {
                        error("can not deserialize to ${CmsData::class.java.name}")
                    }
            if (data.data?.isValidForCache() == true) {
                cacheCmsContent(
                    CMS_ID_PROMOTE_ICON,
                    CMS_KEY_PROMOTE_ICON,
                    cmsContent
                )
            }
            data.data?.copy(modifiedTime = data.modifiedTime)
        } ?: error("Can not get CmsPromoteIcon either from cache or API request")
    }

    /**
     * The module id picks the parser, and an unknown id throws. The result is untyped, so callers
     * must cast it to the model for that id.
     */
    suspend fun getCmsPromotionContentModel(moduleId: String, dataKey: String): Any? {
        return when (moduleId) {
            "app_auc_detail_promo_1" -> getCmsGridContent(
                moduleId = moduleId,
                dataKey = dataKey
            )
            "app_auc_detail_promo_2" -> getCmsPromotionMainContent(
                moduleId = moduleId,
                dataKey = dataKey
            )
            "app_auc_detail_reg_1" -> getCmsRegContent(
                moduleId = moduleId,
                dataKey = dataKey
            )
            "app_auc_detail_mweb_1",
            "app_auc_detail_announce" -> getCmsWebContent(
                moduleId = moduleId,
                dataKey = dataKey
            )
            else -> error("unsupported module id: $moduleId")
        }
    }

    /**
     * This reads a fixed cache key. Storing that entry is not done here.
     */
    suspend fun getCmsSearchConfig(): CmsSearchConfig {
        return try {
            val cmsContent = CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "auction_searchfilter_d1"
            )
            getCmsGson().fromJson<CmsData<CmsSearchConfig>>(
                cmsContent,
                object : TypeToken<CmsData<CmsSearchConfig>>() {}.type
            ).let {
                // requestId is also copied from the wrapper onto the returned config.
                it.data?.copy(
                    requestId = it.requestId
                )?.apply {
                    // isEnabled comes from the wrapper, and a null value counts as disabled.
                    isEnabled = it.isEnabled == true
                }
            }
        } catch (t: Throwable) {
            null
        } ?: getCmsSearchConfigFromApi()
    }
}
