package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.gson.converter.BannerConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsCoverPageConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsDataTypeAdapter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsKycVerifyDialogConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsLandingPopConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsPromoteIconConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsSearchConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsSellerEventConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsSocialServiceDialogConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.DialogConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsDiscoveryStreamBannerConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsGridContentConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsRegContentConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsWebContentConverter
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import com.yahoo.mobile.client.android.ecauction.models.CmsKycVerifyDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeywords
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult
import com.yahoo.mobile.client.android.ecauction.network.AucRetrofitServiceFactory
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.EcSearchService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GWService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLPostBody
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.NevecCategoryEgsService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import okhttp3.OkHttpClient

/**
 * The properties below are initialised in order of declaration. Each service is a lazy that builds
 * a separate instance on first use, from the shared factory.
 */
object ApiClient {
    private const val TAG = "ApiClient"

    // Replacements for the real services, used instead of them when set
    private var mockCapybaraService: CapybaraService? = null
    private var mockCmsGson: Gson? = null
    private var mockCriteoService: CriteoService? = null
    private val mockEcSearchService: EcSearchService? = null
    private var mockGraphQLService: GraphQLService? = null
    private var mockGwService: GWService? = null
    private var mockMapiService: MAPIService? = null
    private var mockNevecCategoryEgsService: NevecCategoryEgsService? = null
    private var mockPrismService: PrismService? = null
    private var mockPublicAPIService: PublicAPIService? = null
    private var mockUtherService: UtherService? = null

    /**
     * One OkHttpClient is shared by every service through the factory, and is built only when a
     * service is first needed.
     */
    private val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().build() }
    private val retrofitServiceFactory: Lazy<AucRetrofitServiceFactory> = lazy { AucRetrofitServiceFactory(httpClient.value) }
    /**
     * MainScope runs its coroutines on the main dispatcher under a SupervisorJob, so one failing
     * child does not cancel the others.
     */
    private val scope: CoroutineScope = MainScope()
    private val graphQLService: Lazy<GraphQLService> = lazy { retrofitServiceFactory.value.createService(GraphQLService::class.java) }
    /**
     * This is a separate lazy from graphQLService, so the two never share an instance.
     */
    private val graphQLDevService: Lazy<GraphQLService> = lazy { retrofitServiceFactory.value.createService(GraphQLService::class.java) }
    private val publicAPIService: Lazy<PublicAPIService> = lazy { retrofitServiceFactory.value.createService(PublicAPIService::class.java) }
    private val mapiService: Lazy<MAPIService> = lazy { retrofitServiceFactory.value.createService(MAPIService::class.java) }

    /**
     * Each CMS model type gets its own converter. CmsDataTypeAdapter.FACTORY is registered as a
     * factory rather than against a single type.
     */
    private val cacheableCmsGson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(CmsDataTypeAdapter.FACTORY)
        .registerTypeAdapter(CmsSearchConfig::class.java, CmsSearchConfigConverter())
        .registerTypeAdapter(ECCmsDiscoveryStreamBanner::class.java, ECCmsDiscoveryStreamBannerConverter())
        .registerTypeAdapter(ECCmsWebContent::class.java, ECCmsWebContentConverter())
        .registerTypeAdapter(ECCmsRegContent::class.java, ECCmsRegContentConverter())
        .registerTypeAdapter(ECCmsGridContent::class.java, ECCmsGridContentConverter())
        .registerTypeAdapter(CmsCoverPage::class.java, CmsCoverPageConverter())
        .registerTypeAdapter(CmsLandingPopup::class.java, CmsLandingPopConverter())
        .registerTypeAdapter(CmsPromoteIcon::class.java, CmsPromoteIconConverter())
        .registerTypeAdapter(CmsSellerEvent::class.java, CmsSellerEventConverter())
        .registerTypeAdapter(CmsSocialServiceDialogConfig::class.java, CmsSocialServiceDialogConfigConverter())
        .registerTypeAdapter(CmsKycVerifyDialogConfig::class.java, CmsKycVerifyDialogConfigConverter())
        .registerTypeAdapter(DialogConfig::class.java, DialogConfigConverter())
        .registerTypeAdapter(BannerConfig::class.java, BannerConfigConverter())
        .create()
    private val searchService: Lazy<EcSearchService> = lazy { retrofitServiceFactory.value.createService(EcSearchService::class.java) }
    private val prismService: Lazy<PrismService> = lazy { retrofitServiceFactory.value.createService(PrismService::class.java) }
    /**
     * This is a separate lazy from prismService, with its own instance.
     */
    private val prismDevelopmentService: Lazy<PrismService> = lazy { retrofitServiceFactory.value.createService(PrismService::class.java) }
    private val utherService: Lazy<UtherService> = lazy { retrofitServiceFactory.value.createService(UtherService::class.java) }
    private val capybaraWithCookieService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createService(CapybaraService::class.java) }
    /**
     * This and the two capybara lazies around it each hold their own CapybaraService instance.
     */
    private val capybaraWithCookieOnlyService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createService(CapybaraService::class.java) }
    private val capybaraService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createService(CapybaraService::class.java) }
    private val gwService: Lazy<GWService> = lazy {
        retrofitServiceFactory.value.createService(GWService::class.java)
    }
    private val nevecCategoryEgsService: Lazy<NevecCategoryEgsService> = lazy {
        retrofitServiceFactory.value.createService(NevecCategoryEgsService::class.java)
    }
    private val criteoService: Lazy<CriteoService> = lazy {
        retrofitServiceFactory.value.createService(CriteoService::class.java)
    }

    /**
     * With only a moduleId, e.g. "m1", the map is property=auction2, ccode=tw, service=auctionapp,
     * dataKey=d1, moduleId=m1, in that insertion order.
     */
    private fun buildCmsRequestBody(
        moduleId: String,
        dataKey: String = "d1",
        service: String = "auctionapp",
        ccode: String = "tw",
        property: String = "auction2"
    ): GraphQLPostBody {
        return GraphQLPostBody(buildMap {
            put("property", property)
            put("ccode", ccode)
            put("service", service)
            put("dataKey", dataKey)
            put("moduleId", moduleId)
        })
    }

    private fun cacheCmsContent(moduleId: String, dataKey: String, cmsContent: String) {
        // The cache key joins module and data key with an underscore, e.g. moduleId "home" and
        // dataKey "d1" give "home_d1".
        CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, "${moduleId}_$dataKey", cmsContent)
    }

    private fun cacheCmsDesignContent(designSellers: ECDesignSellers) {
        // The design sellers and hot keywords below are stored as JSON, each under a single fixed
        // config with no per-module key.
        CacheUtils.setCache(CacheUtils.CacheConfig.DesignSellers, designSellers.toJson())
    }

    private fun cacheTrendingHotKeywords(hotKeywords: ECTrendingHotKeywords) {
        CacheUtils.setCache(CacheUtils.CacheConfig.TrendingHotKeywords, hotKeywords.toJson())
    }

    /**
     * customHashTags as (#tag1 #tag2 #tag3), return vanilla empty string if no elements
     */
    private fun composeHashTagsToQueryArgument(customHashTags: List<String>?): String {
        // For example, ["sale", "new"] gives "(#sale #new)". Tags are neither trimmed nor escaped,
        // so an empty tag comes out as "#".
        return if (!customHashTags.isNullOrEmpty()) {
            "(${customHashTags
                .map { tag -> "#${tag}" }
                .joinToString(separator = " ")})"
        } else { "" }
    }

    private suspend fun deleteSellingItems(itemList: List<String>): List<AucShelveListingResult> {
        // The wssid is renewed before every delete call, not only on failure.
        renewAccountWssid()
        // The ids are sent as one comma-separated argument, e.g. ["11", "12"] gives "11,12". An
        // empty list sends "".
        return getCapybaraService().deleteSellingItems(itemList.joinToString(","))
    }

    private suspend fun get2ndLoginChallengeResultFromApi(): SecondLoginChallengeResult {
        val result = getMAPIService().getSecondLoginChallengeResult()
        // The pass is saved to preferences only on success. get2ndLoginChallengeResultFromCache
        // reads that same flag, so later calls can skip the API.
        if (result.is2ndLoginChallengePassed) {
            PreferenceUtils.setPassed2ndLoginChallenge()
        } else {
            // This function never returns a failed result. A challenge that did not pass surfaces
            // to callers as ApiRequestException.
            throw ApiRequestException()
        }
        return result
    }

    private fun get2ndLoginChallengeResultFromCache(): SecondLoginChallengeResult? {
        // The cached result is synthetic, with only is2ndLoginChallengePassed set. It is also
        // returned for testers who bypass the challenge. Null means the API must be asked.
        return if (PreferenceUtils.hasPassed2ndLoginChallenge() || ECAuctionActivity.checkBypass2ndLoginChallengeTester())
            SecondLoginChallengeResult()
                .apply { is2ndLoginChallengePassed = true }
        else
            null
    }
}
