/*
 * Gathers the app's network calls in one process-wide object: each call picks its service through
 * a getter that returns a test replacement when one has been set, and otherwise a service built on
 * first use by one factory around one shared OkHttp client. Most CMS calls post a GraphQL body
 * from buildCmsRequestBody and look first for raw JSON cached under the key moduleId_dataKey. On a
 * miss they fetch the content, copy the raw text before parsing the one-shot stream, and store
 * that copy, often only when the parsed model says it is valid for caching. Calls through
 * ECAuctionClient move to the IO dispatcher or an io-scheduled Single, and most of them turn a
 * null answer into ApiRequestException. Callback-based search, chat and price sources are bridged
 * into suspend functions with suspendCancellableCoroutine, and several write calls renew the
 * account wssid before they send.
 */
package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.cache.AuctionDataCacheManager
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryCacheManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordError
import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordException
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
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
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsPromotionMainContentConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsRegContentConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsChatGuidanceConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsWebContentConverter
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartBody
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartType
import com.yahoo.mobile.client.android.ecauction.models.AucBalance
import com.yahoo.mobile.client.android.ecauction.models.AucBatchResult
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmarkBody
import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.AucError
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentRequest
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult
import com.yahoo.mobile.client.android.ecauction.models.AucFollowing
import com.yahoo.mobile.client.android.ecauction.models.AucFollowingQueryParameter
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucMyBidRecords
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucOrders
import com.yahoo.mobile.client.android.ecauction.models.AucPermissionError
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucPostRatingBody
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucRatings
import com.yahoo.mobile.client.android.ecauction.models.AucReward
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListings
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlistInfo
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BoothSubscriptionStatus
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeState
import com.yahoo.mobile.client.android.ecauction.models.BuyeeList
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.CartList
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashNewsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsKycVerifyDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.CookiesDataModel
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatGuidance
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatMessageShortcuts
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECErrors
import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.models.ECItemSubmitResult
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.PostDataModelSerializer
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECAdvertisements
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHosts
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListings
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAFragment
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAFilterType
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeywords
import com.yahoo.mobile.client.android.ecauction.models.ECWallet
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw
import com.yahoo.mobile.client.android.ecauction.models.ECYDHTData
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.Followers
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTables
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanners
import com.yahoo.mobile.client.android.ecauction.models.MetroExpressLocation
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule
import com.yahoo.mobile.client.android.ecauction.models.PrismBlockListingBody
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingHistory
import com.yahoo.mobile.client.android.ecauction.models.PrismCategorySuggestionBody
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItems
import com.yahoo.mobile.client.android.ecauction.models.PrismPropertyProfile
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.RaffleResponse
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult
import com.yahoo.mobile.client.android.ecauction.models.SendCampaignsToChatRoomBody
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.models.UtherStores
import com.yahoo.mobile.client.android.ecauction.models.prism.PrismStream
import com.yahoo.mobile.client.android.ecauction.models.toECBadge
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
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
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.withDefaults
import com.yahoo.mobile.client.android.ecauction.util.extension.asMipAdvertisementProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.toPrismBrowseHistory
import com.yahoo.mobile.client.android.ecauction.util.extension.toPrismPopularItems
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotionConfig
import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.isValidEcid
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.MNCBestSellingDataSource
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource.MNCPartnerPopularProductDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import io.privobex.android.sdk.authentication.identity.Identity
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.threeten.bp.Instant
import retrofit2.Response

/**
 * Being a Kotlin object, every field below (services, test replacements, coroutine scope, Gson) is
 * shared by the whole process; Java callers reach the same object through getInstance(). The test
 * replacements stay in place until they are set back to null.
 */
@Suppress("TooManyFunctions", "Unused", "BlockingMethodInNonBlockingContext")
object ApiClient {
    private const val TAG = "ApiClient"

    // Replacements for the real services, used instead of them when set
    private var mockCapybaraService: CapybaraService? = null
    /**
     * When set, getCmsGson returns this instead of cacheableCmsGson, so every CMS parse that goes
     * through getCmsGson uses it. getCmsSearchConfigFromApi reads cacheableCmsGson directly, so it
     * is not affected.
     */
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
     * Built on first use with default builder settings; the service factory receives this client,
     * so the first service access also creates it.
     */
    internal val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().build() }
    /**
     * Every lazy service below is created through this factory, so its first use builds the
     * factory, and that in turn builds httpClient.
     */
    internal val retrofitServiceFactory: Lazy<AucRetrofitServiceFactory> = lazy { AucRetrofitServiceFactory(httpClient.value) }
    /**
     * MainScope runs on the main dispatcher with a supervisor job. getEcidDeferred launches the
     * ecid fetch here, and getBestSellingProducts hands it to its data source.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Production GraphQL service; getGraphQLService returns it unless a test replacement is set or
     * isDevelopment is true.
     */
    private val graphQLService: Lazy<GraphQLService> = lazy { retrofitServiceFactory.value.createGraphQLService() }
    /**
     * Same service type, but pointed at the development base URL from AucEndpointManager; it is
     * used only when getGraphQLService(isDevelopment = true) is called.
     */
    private val graphQLDevService: Lazy<GraphQLService> = lazy { retrofitServiceFactory.value.createGraphQLService(AucEndpointManager.getGqlBaseUrl(isDevelopment = true)) }
    internal val publicAPIService: Lazy<PublicAPIService> = lazy { retrofitServiceFactory.value.createPublicAPIService() }
    private val mapiService: Lazy<MAPIService> = lazy { retrofitServiceFactory.value.createMAPIService() }

    /**
     * Parses every CMS wrapper read through getCmsGson. The factory handles CmsData, and each CMS
     * model has its own converter, so a new CMS model type needs a converter registered here
     * unless default reflection parsing is enough for it.
     */
    private val cacheableCmsGson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(CmsDataTypeAdapter.FACTORY)
        .registerTypeAdapter(CmsSearchConfig::class.java, CmsSearchConfigConverter())
        .registerTypeAdapter(ECCmsDiscoveryStreamBanner::class.java, ECCmsDiscoveryStreamBannerConverter())
        .registerTypeAdapter(ECCmsWebContent::class.java, ECCmsWebContentConverter())
        .registerTypeAdapter(ECCmsChatGuidance::class.java, ECCmsChatGuidanceConverter())
        .registerTypeAdapter(ECCmsRegContent::class.java, ECCmsRegContentConverter())
        .registerTypeAdapter(ECCmsGridContent::class.java, ECCmsGridContentConverter())
        .registerTypeAdapter(ECCmsPromotionMainContent::class.java, ECCmsPromotionMainContentConverter())
        .registerTypeAdapter(CmsCoverPage::class.java, CmsCoverPageConverter())
        .registerTypeAdapter(CmsLandingPopup::class.java, CmsLandingPopConverter())
        .registerTypeAdapter(CmsPromoteIcon::class.java, CmsPromoteIconConverter())
        .registerTypeAdapter(CmsSellerEvent::class.java, CmsSellerEventConverter())
        .registerTypeAdapter(CmsSocialServiceDialogConfig::class.java, CmsSocialServiceDialogConfigConverter())
        .registerTypeAdapter(CmsKycVerifyDialogConfig::class.java, CmsKycVerifyDialogConfigConverter())
        .registerTypeAdapter(DialogConfig::class.java, DialogConfigConverter())
        .registerTypeAdapter(BannerConfig::class.java, BannerConfigConverter())
        .create()
    /**
     * Built on first use; getEcSearchService returns it, because the replacement field it checks
     * first is a val that stays null.
     */
    private val searchService: Lazy<EcSearchService> = lazy { retrofitServiceFactory.value.createEcSearchService() }
    private val prismService: Lazy<PrismService> = lazy { retrofitServiceFactory.value.createPrismService() }
    /**
     * Prism service against the development base URL; it is used only by
     * getPrismService(isDevelopment = true).
     */
    private val prismDevelopmentService: Lazy<PrismService> = lazy { retrofitServiceFactory.value.createPrismService(AucEndpointManager.getPrismBaseUrl(isDevelopment = true)) }
    private val utherService: Lazy<UtherService> = lazy { retrofitServiceFactory.value.createUtherService() }
    /**
     * Capybara service with cookie and the factory's default interceptors. getCapybaraService()
     * returns it when both flags are left true.
     */
    private val capybaraWithCookieService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createCapybaraService() }
    /**
     * Capybara service that keeps the cookie but is built with withExpiryInterceptors = false; it
     * is chosen by getCapybaraService(withInterceptors = false).
     */
    private val capybaraWithCookieOnlyService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createCapybaraService(withExpiryInterceptors = false) }
    /**
     * Capybara service built without cookie; it is chosen whenever withCookie is false, whatever
     * withInterceptors says.
     */
    private val capybaraService: Lazy<CapybaraService> = lazy { retrofitServiceFactory.value.createCapybaraService(withCookie = false) }
    private val gwService: Lazy<GWService> = lazy {
        retrofitServiceFactory.value.createGWService()
    }
    internal val nevecCategoryEgsService: Lazy<NevecCategoryEgsService> = lazy {
        retrofitServiceFactory.value.createNevecCategoryEgsService()
    }
    private val criteoService: Lazy<CriteoService> = lazy {
        retrofitServiceFactory.value.createCriteoService()
    }

    /**
     * Builds the variable map that the CMS GraphQL calls post. With only a module id,
     * buildCmsRequestBody("app_AnyDoor") gives {property=auction2, ccode=tw, service=auctionapp,
     * dataKey=d1, moduleId=app_AnyDoor}. Callers override service (for example myauction) or
     * dataKey (for example d2) where their module needs it.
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

    /**
     * Stores the raw response text in the CmsInfo cache under "moduleId_dataKey", for example
     * "d_app_cover_d1". The readers rebuild this key themselves, some from hard-coded strings such
     * as "auction_searchfilter_d1" and "app_my_sellerevent_d1", so a change to this format must be
     * made in every reader too.
     */
    private fun cacheCmsContent(moduleId: String, dataKey: String, cmsContent: String) {
        CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, "${moduleId}_$dataKey", cmsContent)
    }

    /**
     * Stores the star sellers as JSON; getStarSellersFromCache reads them back with
     * ECSuperGsonRegistry.gson, so toJson and that Gson must agree on the shape.
     */
    private fun cacheCmsDesignContent(designSellers: ECDesignSellers) {
        CacheUtils.setCache(CacheUtils.CacheConfig.DesignSellers, designSellers.toJson())
    }

    /**
     * Stores the hot keywords as JSON for getTrendingHotKeywordsFromCache. getTrendingHotKeywords
     * writes here after each non-null network result, so a forced refresh also replaces the cached
     * copy.
     */
    private fun cacheTrendingHotKeywords(hotKeywords: ECTrendingHotKeywords) {
        CacheUtils.setCache(CacheUtils.CacheConfig.TrendingHotKeywords, hotKeywords.toJson())
    }

    /**
     * customHashTags as (#tag1 #tag2 #tag3), return vanilla empty string if no elements
     */
    private fun composeHashTagsToQueryArgument(customHashTags: List<String>?): String {
        // For listOf("sale", "new") the result is "(#sale #new)", and a single tag gives
        // "(#sale)". getInBoothRelatedListings uses the result as its search keyword.
        return if (!customHashTags.isNullOrEmpty()) {
            "(${customHashTags
                .map { tag -> "#${tag}" }
                .joinToString(separator = " ")})"
        } else { "" }
    }

    /**
     * Ids are sent comma-joined, so ["11", "12"] goes out as "11,12". deleteSellingItem wraps a
     * single id and takes the first result.
     */
    private suspend fun deleteSellingItems(itemList: List<String>): List<AucShelveListingResult> {
        // The wssid is renewed before this write. renewAccountWssid swallows its own failures, so
        // the delete request still goes out when renewal fails.
        renewAccountWssid()
        return getCapybaraService().deleteSellingItems(itemList.joinToString(","))
    }

    /**
     * Only a passed result comes back from here. A pass is first recorded in the preferences, so
     * the next check is answered by get2ndLoginChallengeResultFromCache without a request. A
     * failed challenge throws ApiRequestException instead of returning a result.
     */
    private suspend fun get2ndLoginChallengeResultFromApi(): SecondLoginChallengeResult {
        val result = getMAPIService().getSecondLoginChallengeResult()
        if (result.is2ndLoginChallengePassed) {
            PreferenceUtils.setPassed2ndLoginChallenge()
        } else {
            throw ApiRequestException()
        }
        return result
    }

    private fun get2ndLoginChallengeResultFromCache(): SecondLoginChallengeResult? {
        // Either the stored pass flag or the tester bypass gives a locally built passed result.
        // Null makes perform2ndLoginChallengeCheck ask the server.
        return if (PreferenceUtils.hasPassed2ndLoginChallenge() || ECAuctionActivity.checkBypass2ndLoginChallengeTester())
            SecondLoginChallengeResult()
                .apply { is2ndLoginChallengePassed = true }
        else
            null
    }


    /**
     * A test replacement wins over both flags. Otherwise, withCookie = false returns the
     * cookie-less service whatever withInterceptors says. withCookie = true picks the intercepted
     * service, or the cookie-only one when withInterceptors is false. Booth and rating reads call
     * getCapybaraService(false) to go without cookie.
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
                            true -> capybaraWithCookieService.value
                            false -> capybaraWithCookieOnlyService.value
                        }
                    }

                    false -> capybaraService.value
                }
            )
    }

    /**
     * Inline and reified, so that TypeToken<T> keeps the full generic type (for example
     * CmsData<ECCmsChatGuidance>) at run time. isEnableCache receives the parsed model and decides
     * whether the raw text is stored. The default caches every parsed answer, even one whose data
     * is null.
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
        // The raw text is taken before charStream() is read, because the body can be read only
        // once; the copy is what gets cached.
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<T>() {}.type
        // Gson gives null for an empty body; error() then throws IllegalStateException naming the
        // target class, so callers never receive a null T from here.
        val cmsObj: T = getCmsGson().fromJson(responseBody.charStream(), cmsType)
            ?: error("can not deserialize to " + T::class.java.name)

        if (isEnableCache(cmsObj)) cacheCmsContent(moduleId, dataKey, cmsContent)

        return cmsObj
    }

    /**
     * Rebuilds the cache key the same way cacheCmsContent writes it and parses the cached text
     * with no null check of its own. The callers wrap the call in runCatching, so a missing or
     * unreadable entry ends as a failure that they turn into null before going to the network.
     */
    private inline fun <reified T> getCmsContentModelFromCache(
        moduleId: String,
        dataKey: String,
    ): T {
        val cacheKey = "${moduleId}_$dataKey"
        val cmsContent = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, cacheKey)

        val cmsType = object : TypeToken<T>() {}.type
        val cmsObj: T = getCmsGson().fromJson(cmsContent, cmsType)

        return cmsObj
    }

    /**
     * Backs getCmsPromotionContentModel for app_auc_detail_promo_1. Any failure while reading or
     * parsing the cache counts as a miss. The network answer is cached only when its data reports
     * isValidForCache, and missing data after a successful parse throws IllegalStateException.
     */
    private suspend fun getCmsGridContent(moduleId: String, dataKey: String): ECCmsGridContent {
        val cachedContent = runCatching {
            getCmsContentModelFromCache<CmsData<ECCmsGridContent>>(
                moduleId = moduleId,
                dataKey = dataKey
            ).data
        }.onFailure { e ->
            "getCmsGridContent: $e"
        }.getOrNull()

        // A cache hit returns from the whole method through the labelled return, so no request is
        // made.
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
        // The copy must be taken before the stream is parsed below; once charStream() has been
        // read there is nothing left to copy.
        val cmsContent = responseBody.copyString()
        val cmsType = object : TypeToken<CmsData<ECCmsGridContent>>() {}.type
        val cmsObj: CmsData<ECCmsGridContent> = getCmsGson().fromJson(responseBody.charStream(), cmsType)
            ?: error("can not deserialize to " + CmsData::class.java.name)

        // A null data block is never cached, so the next call goes to the network again.
        cmsObj.data?.let {
            if (it.isValidForCache) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        // Reached only when the parse succeeded but the wrapper had no data; this throws
        // IllegalStateException rather than returning null.
        val info = cmsObj.data
            ?: error("Can not get ECCmsWebContent either from cache or API request")

        return info
    }

    /**
     * All CMS readers except getCmsSearchConfigFromApi go through here, so a Gson set with
     * setMockCmsGson replaces their parsing in tests.
     */
    private fun getCmsGson(): Gson {
        return mockCmsGson ?: cacheableCmsGson
    }

    /**
     * Same cache-then-network flow as getCmsGridContent, for app_auc_detail_promo_2. The raw text
     * is stored only when the data reports isValidForCache.
     */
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
            if (it.isValidForCache) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        val info = cmsObj.data
            ?: error("Can not get ECCmsPromotionMainContent" +
                " either from cache or API request")

        return info
    }

    /**
     * Same cache-then-network flow as getCmsGridContent, for app_auc_detail_reg_1. A cache failure
     * of any kind counts as a miss.
     */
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
            if (it.isValidForCache) cacheCmsContent(moduleId, dataKey, cmsContent)
        }

        val info = cmsObj.data
            ?: error("Can not get ECCmsWebContent either from cache or API request")

        return info
    }

    /**
     * Asks for module auction_searchfilter with service myauction instead of the default
     * auctionapp. Its answer is still cached under "auction_searchfilter_d1", the key that
     * getCmsSearchConfig reads.
     */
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
            // Only an enabled config is returned as it is, and it is cached only when
            // isValidForCache() holds.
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
                // Missing or disabled data gives an empty config that carries only the requestId;
                // nothing is cached, so the next getCmsSearchConfig call asks again.
                return CmsSearchConfig(requestId = cmsObj.requestId)
            }
        }
    }



    private fun getCriteoService(): CriteoService {
        // A test replacement wins; otherwise the event service is built on first use.
        return mockCriteoService ?: criteoService.value
    }

    private fun getEcSearchService(): EcSearchService {
        return mockEcSearchService ?: searchService.value
    }

    private fun getEcidFromCache() : String? {
        // Reads the ecid saved by getEcidFromApi; null when none has been saved yet.
        return PreferenceUtils.getAccountEcid()?.ecid
    }

    private fun getGraphQLService(isDevelopment: Boolean = false): GraphQLService {
        // A test replacement wins even when isDevelopment is true, so tests cover both endpoints
        // with one replacement.
        return mockGraphQLService ?: if (isDevelopment) {
            graphQLDevService.value
        } else {
            graphQLService.value
        }
    }

    private fun getGwService(): GWService {
        // A test replacement wins; otherwise the gateway service is built on first use.
        return mockGwService ?: gwService.value
    }

    private suspend fun getInformationOfUsers(ecids: List<String>): AucInformationOfUsers {
            // An empty list is rejected with an ApiRequestException of type 2 and a description,
            // before any request is made.
            if(ecids.isEmpty()) {
                throw ApiRequestException().apply {
                    type = 2
                    description = "Invalid parameter, the list of ECIDs can not be empty"
                }
            }
            val cleanList = ecids.filterNotNull()
            if (cleanList.isEmpty()) {
                throw ApiRequestException().apply {
                    type = 2
                    description = "Invalid parameter, the ecids list are composed of null items"
                }
            }

            // The ids go as one comma-joined "ecids" value, so ["a", "b"] is sent as "a,b".
            val body = GraphQLPostBody(
                mapOf(
                    "ecids" to cleanList.joinToString(",")
                )
            )
            val service = getGraphQLService()
            val response = service.getUserInformations(body)
            // Returns the nested data when present. Otherwise it throws ApiRequestException,
            // carrying the server's error list when that list is non-empty and a bare exception
            // when it is empty or missing.
            return response.data?.data ?: throw response.errorList?.takeIf { it.isNotEmpty() }?.let {
                    ApiRequestException(
                        it
                    )
                } ?: ApiRequestException()
        }

    // Return the minimum and maximum of listing price range
    suspend fun getListingPriceRange(listingId: String): Pair<Double, Double>?  {
        // Reads the listing through getItemInformation and keeps only enabled models whose selling
        // price parses as a Double. Enabled prices "100", "80" and "abc" give (80.0, 100.0), and
        // one price p gives (p, p). No product, no models or no parsable price gives null.
        val item = getItemInformation(listingId).product?.models
        val priceList = item?.filter { it.enable }?.mapNotNull { it.selling.toDoubleOrNull() }
        priceList?.let {
            if (it.isEmpty()) {
                return null
            }

            val sortedList = it.sorted()
            return Pair(sortedList.first(), sortedList.last())
        } ?: run {
            return null
        }

    }

    // First Double: Minimum price
    // Second Double: Maximum price
    private suspend fun getListingPriceRangeMap(listingIds: List<String>): Map<String, Pair<Double,Double>?> =
        coroutineScope {
            // One async per id runs on the IO dispatcher. Inside coroutineScope, one failed lookup
            // cancels the others and rethrows, which findSellingItems catches so that no item gets
            // a range. Duplicate ids are each fetched, and toMap keeps the last pair.
            withContext(Dispatchers.IO) {
                val map = listingIds.map {
                    return@map it to async (Dispatchers.IO) { getListingPriceRange(it) }
                }.toMap()

                // The awaits run in list order, but the lookups have already been started side by
                // side, so the total time is about that of the slowest lookup.
                map.map { it.key to it.value.await() }.toMap()
            }
        }

    private fun getMAPIService(): MAPIService {
        // A test replacement wins; otherwise the MAPI service is built on first use.
        return mockMapiService ?: mapiService.value
    }

    /**
     * API call to fetch the full information of the categories with ID in [categoryIds].
     */
    suspend fun getNevecCategories(categoryIds: List<String>): Map<String, NevecCategory> {
        // Ids are comma-joined into one request, so ["1", "2"] goes out as "1,2". A response
        // without data gives an empty map, and ids the server does not return are simply absent
        // from it.
        val ids = categoryIds.joinToString(",")

        val service = getNevecCategoryEgsService()
        return service.getNodes(ids).data.orEmpty()
    }

    internal fun getNevecCategoryEgsService(): NevecCategoryEgsService {
        // A test replacement wins; otherwise the shared category service is built on first use.
        return mockNevecCategoryEgsService ?: nevecCategoryEgsService.value
    }

    /**
     * Checks the shared Nevec category cache for particular [categoryId] and returns it; returns null if missing.
     */
    private fun getNevecCategoryFromCache(categoryId: String): NevecCategory? {
        return CategoryCacheManager.get(categoryId)
    }

    private fun getPrismService(isDevelopment: Boolean = false): PrismService {
        // A test replacement wins over isDevelopment; otherwise the development or production
        // Prism service is chosen.
        return mockPrismService ?: if (isDevelopment) {
            prismDevelopmentService.value
        } else {
            prismService.value
        }
    }

    fun getPublicAPIService(): PublicAPIService {
        // Public so that callers outside this object share the same instance, and the same test
        // replacement.
        return mockPublicAPIService ?: publicAPIService.value
    }

    /**
     * Makes no network call; it reads only CategoryCacheManager. An unknown category gives an
     * empty list, and children missing from the cache are skipped, so the result keeps the order
     * of the children ids but can be shorter than that list.
     */
    private suspend fun getResolvedNevecChildCategories(categoryId: String): List<NevecCategory> = coroutineScope {

            withContext(Dispatchers.IO) {
                // First pull current category
                val currentCategory = CategoryCacheManager.get(categoryId)
                val children = mutableListOf<NevecCategory>()
                if (currentCategory != null) {
                    // Have category, pull the children
                    currentCategory.children?.forEach { childCategoryId ->

                            CategoryCacheManager.get(childCategoryId)?.let {
                                children.add(it)
                            }

                    }
                }

                return@withContext children
            }
        }






    /**
     * A request that throws is logged and gives null, so getStarSellers returns null instead of
     * failing. A successful response with data is cached and returned. A successful response
     * without data throws, carrying the server errors when there are any.
     */
    @Throws(ApiRequestException::class)
    private suspend fun getStarSellersFromApi(
        withDetail: Boolean,
        @IntRange(0, 10L) detailCount: Int,
        @IntRange(0, 5L) listingCount: Int
    ): ECDesignSellers? {

        // The two counts are sent as strings, while withDetail stays a Boolean in the map.
        val body = GraphQLPostBody(
            mapOf(
                "withDetail" to withDetail,
                "detailCount" to detailCount.toString(),
                "listingCount" to listingCount.toString()
            )
        )
        val result =
            runCatching {
                getGraphQLService().getCmsDesign(body)
            }.onFailure {
                SplunkTracker.logCMSError(it, "cmsDesign")
            }
        return if (result.isSuccess) {
            val response = result.getOrNull()
            val data = response?.data?.data
            if (data != null) {
                cacheCmsDesignContent(data)
                data
            } else {
                val errorList = response?.errorList
                if (!errorList.isNullOrEmpty()) {
                    throw ApiRequestException(errorList)
                } else {
                    throw ApiRequestException()
                }
            }
        } else {
            null
        }
    }

    /**
     * A missing or empty cache entry gives null, which makes getStarSellers go to the network.
     */
    private fun getStarSellersFromCache(): ECDesignSellers? {
        return CacheUtils.getCache(CacheUtils.CacheConfig.DesignSellers).let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                GsonUtils.fromJson(it, ECSuperGsonRegistry.gson)
            }
        }
    }

    private fun getTopLevelNevecCategories(categoryId: String): List<NevecCategory>? {
        // The id "0" gets CategoryData.topNevecCategories; any other id gets null, which makes
        // getNevecChildCategories resolve the children from the cache.
        return if (categoryId == "0") CategoryData.topNevecCategories else null
    }

    private fun getTrendingHotKeywordsFromCache(): ECTrendingHotKeywords? {
        // A missing or empty entry gives null, so getTrendingHotKeywords falls through to the
        // network.
        return CacheUtils.getCache(CacheUtils.CacheConfig.TrendingHotKeywords).let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                GsonUtils.fromJson(it, ECSuperGsonRegistry.gson)
            }
        }
    }

    // Uses the mock service when one has been set.
    private fun getUtherService(): UtherService =
        mockUtherService ?: utherService.value

    /**
     * Shelve the [listingIds]
     */
    private suspend fun shelveItems(
        listingIds: List<String>
    ): List<AucShelveListingResult> {
        // The wssid is renewed first; a failed renewal is swallowed, and the request still goes
        // out. Ids are sent comma-joined, and shelveItem takes the first result.
        renewAccountWssid()
        return getCapybaraService().shelveItems(
            listingIds.joinToString(",")
        )
    }

    /**
     * Unshelve the [listingIds]
     */
    private suspend fun unshelveItems(
        listingIds: List<String>
    ): List<AucShelveListingResult> {
        // Same order as shelveItems: renew the wssid, then send the comma-joined ids. unshelveItem
        // reads only the first result.
        renewAccountWssid()
        return getCapybaraService().unshelveItems(
            listingIds.joinToString(",")
        )
    }

    internal suspend fun uploadImage(filePath: String, intent: String): CapybaraImageUploadResult {
        // The media type comes from the file extension, so "/x/photo.png" is sent as image/png
        // under the file name photo.png.
        val file = File(filePath)
        val mediaType = "image/${file.extension}".toMediaType()
        // Two form parts are sent: the file under "image", and the intent ("listing", "qna" or
        // "live" from the wrappers below) under "imageIntent".
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", file.name, file.asRequestBody(mediaType))
            .addFormDataPart("imageIntent", intent)
            .build()

        val responseBody = getCapybaraService().uploadImage(requestBody)

        // The response is parsed with the Gson set up for this API rather than the CMS Gson.
        return AucGsonRegistry.gsonForCapybaraApi.fromJson(
            responseBody.charStream(),
            CapybaraImageUploadResult::class.java
        )
    }

    /**
     * Adds an Auction listing to cart.
     */
    suspend fun addBidListingToCart(
        listingId: String,
        streamingListingUuid: String?,
        streamingRoomId: String?,
        quantity: Int = 1,
        cartType: AucAddToCartType = AucAddToCartType.Normal
    ) {
        // The auction variant sends no product or model id, while addDirectBuyListingToCart passes
        // both positionally. The live fields go by name and may be null.
        getCapybaraService().addItemToCart(
            AucAddToCartBody(
                cartType,
                quantity,
                listingId,
                streamingListingUuid = streamingListingUuid,
                streamingRoomId = streamingRoomId
            )
        )
    }

    /**
     * Adds a Direct Buy listing to cart.
     */
    suspend fun addDirectBuyListingToCart(
        listingId: String,
        productId: String,
        modelId: String,
        quantity: Int,
        streamingListingUuid: String?,
        streamingRoomId: String?,
        cartType: AucAddToCartType = AucAddToCartType.Normal
    ) {
        // The argument order matters here: cart type, quantity, listing, product and model are
        // passed positionally to AucAddToCartBody.
        getCapybaraService().addItemToCart(
            AucAddToCartBody(
                cartType,
                quantity,
                listingId,
                productId,
                modelId,
                streamingListingUuid = streamingListingUuid,
                streamingRoomId = streamingRoomId
            )
        )
    }

    /**
     * Adds a product/listing to the live show.
     */
    @Throws(ApiRequestException::class)
    suspend fun addLiveRoomListing(
        roomId: String,
        listingId: String
    ): ECLiveListing {
        // The listing id is sent under the key appListingId, not listingId.
        val params = JsonObject().apply {
            addProperty("roomId", roomId)
            addProperty("appListingId", listingId)
        }
        val response = getPublicAPIService().addLiveRoomListing(params)
        response.body().let {
            // Only a successful response that has a body is returned. A failure, or a success with
            // no body, throws with the errors parsed from the error body, and that list is empty
            // when nothing could be parsed.
            return if (response.isSuccessful && it != null) {
                it
            } else {
                val errors = response.getErrors()
                throw ApiRequestException(errors)
            }
        }
    }

    /** Add a comment to the Rating category. */
    suspend fun addRatingComment(content: String): AucComment {
        // check() throws IllegalStateException for empty content before any request;
        // addShippingComment below has no such check.
        check(content.isNotEmpty()) { "empty content is not allow" }

        val jsonObject = JsonObject().apply {
            addProperty("content", content)
        }
        return getCapybaraService().addRatingComments(jsonObject)
    }

    /** Add a comment to the Shipping category. */
    suspend fun addShippingComment(content: String): AucComment {
        val jsonObject = JsonObject().apply {
            addProperty("content", content)
        }

        return getCapybaraService().addShippingComment(jsonObject)
    }

    suspend fun addToWatchlist(productId: String, coloredBookmark: AucColoredBookmark): HashMap<String, Any> {
        // The map is built locally, not from the response: an empty ECFollowedItem, the product id
        // and is_like = true. It is built only after the request returns without throwing.
        val result = HashMap<String, Any>()

        val capybaraService = getCapybaraService()
        val colorBookmark = AucColoredBookmarkBody(coloredBookmark)
        capybaraService.addToWatchlist(productId, colorBookmark)

        result["like_item"] = ECFollowedItem()
        result["product_id"] = productId
        result["is_like"] = true
        return result
    }

    suspend fun blockListingsFromSeller(sellerId: String): Boolean {
        // require() throws IllegalArgumentException for an empty id. The result is the HTTP
        // success flag, so a rejected block gives false instead of an exception.
        require(sellerId.isNotEmpty()) { "argument \"sellerId\" can not be null or empty" }

        val requestBody = PrismBlockListingBody(sellerId, "auction", "seller", 0)
        return getPrismService().postBlockList(requestBody = requestBody).isSuccessful
    }

    suspend fun cancelListingBid(listingId: String, buyerId: String) {
        val capybaraService = getCapybaraService()
        // A non-successful response is turned into the dedicated cancel-bid exception, with its
        // error built from the response by AucCancelBuyerBidRecordError.from.
        val response = capybaraService.cancelBuyerBidRecord(listingId, buyerId)
        if (!response.isSuccessful) {
            throw AucCancelBuyerBidRecordException(AucCancelBuyerBidRecordError.from(response))
        }
    }

    suspend fun cancelOrder(orderId: String, reason: String, detail: String?) =
        getCapybaraService().cancelOrder(orderId, reason, detail)

    suspend fun checkPermission(rule: PermissionRule, withDetail: Boolean = false): Set<PermissionError> {
        // A successful response means no permission errors, so an empty set is returned without
        // reading any body.
        val response = getCapybaraService().checkPermission(rule.value, withDetail)
        if (response.isSuccessful) {
            return emptySet()
        }

        // An error body that cannot be parsed throws IllegalStateException, so callers cannot
        // mistake it for a passed check.
        val errorResponse = GsonUtils.fromJson<AucPermissionError>(response.errorBody()?.string(), ECSuperGsonRegistry.gson)
            ?: error("could not parse error from request response")

        // The top-level code and every non-null detail code are mapped for this rule, and UNKNOWN
        // results are dropped. If the top code and one detail both map to the same error while
        // another detail maps to UNKNOWN, the set holds that one error once.
        return buildSet {
            val error = PermissionError.from(rule, errorResponse.code)
            if (error != PermissionError.UNKNOWN) {
                add(error)
            }

            errorResponse.details?.asSequence()
                ?.filterNot { it.code == null }
                ?.map {
                    PermissionError.from(rule, it.code)
                }?.filterNotTo(this) { it == PermissionError.UNKNOWN }
        }
    }

    suspend fun checkRaffle(promotionId: String): RaffleResponse {
        // The body is {"promotionId": promotionId}.
        val reqBody = JsonObject().apply { addProperty("promotionId", promotionId) }
        return getPublicAPIService().checkRaffle(reqBody)
    }

    suspend fun closeEscrowOrder(orderId: String): Escrow {
        // An empty order id throws IllegalStateException before any request.
        if (orderId.isEmpty()) throw IllegalStateException("orderId can't be empty")

        return getPublicAPIService().closeEscrowOrder(orderId)
    }

    suspend fun collectWatchlist(): List<AucWatchlistInfo.Id> {
        // Follows nextOffset page by page, 200 ids at a time, until the server returns no offset.
        // A page without ids adds nothing but paging goes on.
        val results = mutableListOf<AucWatchlistInfo.Id>()

        var offset: String? = null
        val size = 200
        // a failed page ends the collection without caching the partial result
        do {
            val response = try {
                getCapybaraService().getWatchlistInfo(offset, size)
            } catch (e: Throwable) {
                null
            } ?: return results

            offset = response.nextOffset
            results.addAll(response.ids ?: emptyList())
        } while (offset != null)

        // Only a complete walk reaches this line, so only the full list of ids is appended to
        // FollowedItemsManager.
        FollowedItemsManager.appendData(results.map { it.id })

        return results
    }

    @Throws(ApiRequestException::class)
    suspend fun createLiveHost(liveHost: ECLiveHost): ECLiveHost {
        val response = getPublicAPIService().createLiveHost(liveHost)
        // A successful response with no body also throws, with an error list that is then empty.
        return response.body()?.takeIf { response.isSuccessful }
            ?: throw ApiRequestException(response.getErrors())
    }

    suspend fun createLiveRoom(liveRoom: ECLiveRoom) =
        getPublicAPIService().createLiveRoom(liveRoom)

    suspend fun deletePrismBrowsingHistory() {
        getPrismService().deleteBrowsingHistory()
    }

    suspend fun deletePrismBrowsingHistoryListing(listingId: String) {
        // An empty id throws ApiRequestException of type 2 before any request.
        if (listingId.isEmpty()) {
            throw ApiRequestException().apply { type = 2 }
        }

        getPrismService().deleteBrowsingHistory(listingId = listingId)
    }


    /**
     * Delete item
     */
    suspend fun deleteSellingItem(
        listingId: String
    ): AucShelveListingResult {
        // first() throws NoSuchElementException if the server returns an empty list.
        return deleteSellingItems(listOf(listingId)).first()
    }

    /**
     * Execute all seller's specified shipment.
     *
     * @param shipments A list of shipment.
     */
    suspend fun executeShipment(
        shipments: List<AucExecuteShipmentRequest>
    ): List<AucExecuteShipmentResult> {
        return getCapybaraService()
            .executeShipment(shipments)
    }

    /**
     * Get the bid history for the specified item.
     *
     * @param listingId The identification of item.
     * @param offset The first n elements to omit.
     * @param limit The maximum number of records to get.
     * @param withDetail List all bid history data or not.
     */
    suspend fun findBidHistory(
        listingId: String,
        offset: Int? = null,
        @IntRange(from = 0, to = 100)
        limit: Int? = null,
        withDetail: Boolean? = null
    ): AucListingBidHistory {
        return getCapybaraService()
            .findBidHistory(listingId, offset, limit, withDetail)
    }

    /**
     * Get a status about all of bid histories by the user.
     *
     * @param status Filter by a status.
     * @param startOffDateTime Start time to check a status of a result.
     * @param endOffDateTime End time to check a status of a result.
     * @param offset The first n elements to omit.
     * @param limit The maximum number of records to get.
     * @param sortBy Sort policy of results.
     */
    suspend fun findMyBidRecords(
        status: AucBiddingStatus,
        startOffDateTime: String? = null,
        endOffDateTime: String? = null,
        @IntRange(from = 0, to = 10000)
        offset: Int? = null,
        @IntRange(from = 0, to = 20)
        limit: Int? = null,
        sortBy: String? = null
    ): AucMyBidRecords {
        return getCapybaraService().findMyBidRecords(
            status.value,
            startOffDateTime, endOffDateTime,
            offset, limit,
            sortBy
        )
    }

    /**
     * Get all selling items.
     *
     * @param filterType Filter status of listing items.
     * @param offset The first n elements to omit.
     * @param count The maximum number of records to get.
     * @param sortBy Sort policy of results.
     */
    suspend fun findSellingItems(
        filterType: AucPostedItemFilterType,
        offset: Int,
        count: Int,
        sortBy: String? = null
    ): AucSellerListings {
        // The item status filter comes from filterType, and paging is passed straight through.
        val response = getCapybaraService().findSellingItems(
            // Filters
            itemStatus = filterType.status,

            // Pageable
            offset = offset, limit = count,
            sortBy = sortBy
        )
        // Listings with status DELETE are dropped first, so resultsTotal can be larger than the
        // number of items returned.
        val fixedItems = response.items
            ?.filter { it.status != AucListingItemStatus.DELETE }
            // Price min/max (only for multiple items)
            ?.let { items ->
                try {
                    // Only listings with a multiple price are looked up. If any lookup fails, the
                    // whole map becomes null and no listing gets a range.
                    val ids = items.filter { it.price.isMultiplePrice() }.map { it.id }
                    getListingPriceRangeMap(ids)
                } catch (exception: Throwable) {
                    null
                }.let { map ->
                    items.map {
                        // Every listing is copied, so a listing missing from the map gets null min
                        // and max prices. For a multi-price listing A with prices 80 and 100 and a
                        // single-price listing B, A gets 80.0 and 100.0 and B gets null and null.
                        val modifyPrice = map?.get(it.id)
                        // The pair's first value becomes minSellingPrice and its second maxSellingPrice.
                        it.copy(
                            minSellingPrice = modifyPrice?.first,
                            maxSellingPrice = modifyPrice?.second
                        )
                    }
                }
            }
        // Final response
        return AucSellerListings(
            resultsTotal = response.resultsTotal,
            nextOffset = response.nextOffset,
            items = fixedItems
        )
    }

    /**
     * Follow the booth which ecid is @param ecid
     * @param ecid : booth's ecid
     */
    suspend fun followBooth(ecid: String): HashMap<String, Any> {
        // The returned map is built locally, not from the response, and is only built when the
        // request returns without throwing.
        getCapybaraService().followBooth(ecid)
        return hashMapOf("result" to true, "seller_id" to ecid, "is_like" to true)
    }

    /**
     * Get Account Ecid by passing booth's ScreenName
     */
    suspend fun getAccountEcidFromBoothScreenName(screenName: String): String {
        // check() throws IllegalStateException when the argument already looks like a valid ECID,
        // because this call resolves screen names. A response without an ecid gives an empty
        // string.
        check(!screenName.isValidEcid()) { "the API accept screen name instead of ECID" }
        val response = getCapybaraService().getAccountEcidFromScreenName(screenName)
        return response.ecid.orEmpty()
    }

    /**
     * Get Account Withdraw information
     */
    suspend fun getAccountWithdraw(): ECWithdraw = getPublicAPIService().getAccountWithdraw()

    /**
     * The current user's wallet balances, for callers that subscribe in Rx.
     */
    val wallet: Single<ECWallet>
        get() = rxSingle { getPublicAPIService().getWallet(checkNotNull(FeatureControlUtils.walletPath)) }

    suspend fun getAccountWssid(): String {
        // emitAccountWssid emits into the flow, retryAccountWssid decides from the cause and
        // attempt count whether to retry after a failure, and firstOrNull keeps the first
        // response.
        val internalResponse = flow { emitAccountWssid() }
            .retryWhen { cause, attempt -> retryAccountWssid(this, cause, attempt) }
            .firstOrNull()
        // Anything but HTTP 200, or no response at all, throws with the parsed error when there is
        // one.
        if (internalResponse?.code() != HttpURLConnection.HTTP_OK) {
            throw ApiRequestException(listOfNotNull(internalResponse?.getError()))
        }
        // A 200 body without a wssid field throws RuntimeException with the message "wssid is
        // null".
        val json = internalResponse.body() as JsonObject?
        return json?.get("wssid")?.asString ?: throw RuntimeException("wssid is null")
    }

    fun retrofit2.Response<*>.getAucError(): AucError? {
        // Parses the error body stream; an OkHttp response body can be read only once, so a second
        // error parse of the same response gets nothing.
        return GsonUtils.fromJson(this.errorBody()?.charStream(), AucError::class.java, ECSuperGsonRegistry.gson)
    }

    /**
     * Get Rewards
     */
    suspend fun getAucReward(unit: Int, userId: String): AucReward {
        return getCapybaraService().getAucReward(unit, userId)
    }

    /**
     * Get Balance user
     */
    suspend fun getBalance(): AucBalance {
        return getCapybaraService().getBalance()
    }

    /**
     * Get best-selling items.
     *
     * @param categoryId A category of the requesting items.
     * @param keyword A keyword of search criteria.
     * @param bestSellingRanking Aggregation range of items.
     * @param offset The first n elements to omit.
     * @param count A limitation of a number of items to get.
     *
     * @return a instance of [MNCSearchResult].
     */
    suspend fun getBestSellingProducts(
        categoryId: String?,
        keyword: String?,
        bestSellingRanking: MNCBestSellingRanking?,
        offset: Int,
        count: Int,
        spaceId: String
    ): MNCSearchResult = suspendCancellableCoroutine<MNCSearchResult?> { syncPrimitive ->
        val criteria = MNCSearchConditionData().apply {
            // The criteria carry the space id, the keyword, a category built from categoryId (none
            // when it is null), and the paging as hits = count and offset.
            this.spaceId = spaceId
            this.keyword = keyword
            this.category = categoryId?.let { MNCCategory.buildCategory { id = it } }
            this.extraCriteria = MNCExtraCriteria().apply {
                put("hits", count)
                put("offset", offset)
                // The ranking is added only when given, so a null ranking leaves its key out.
                if (bestSellingRanking != null) {
                    put("bestSellingRanking", bestSellingRanking)
                }
            }
        }

        // The listener resumes the continuation exactly once, either with the result or with the
        // error.
        val request = MNCBestSellingDataSource(this.scope, MNCAppProperty.Auction)
            .load(criteria, BestSellingProductsRequestListener(syncPrimitive))

        // Cancelling the coroutine cancels the running request.
        syncPrimitive.invokeOnCancellation(CancelBestSellingProductsRequest(request))
    }!!




    suspend fun getBestSellingRanking(
        productId: String,
        bucketId: String?,
        spaceId: String
    ): MNCBestSellingRanking {
        // check() throws IllegalStateException for an empty product id before any request.
        check(productId.isNotEmpty()) {
            "productId can't be empty"
        }
        val result = getUtherService().getBestSellingRankings(productId, bucketId, spaceId)

        // The request runs on the caller's dispatcher, and only the parsing moves to IO. An
        // unparsable answer throws IllegalStateException naming the product.
        return withContext(Dispatchers.IO) {
            parseBestSellingRanking(result, bucketId) ?: error("unparsable best-selling ranking of $productId")
        }
    }

    /**
     * Booth reads use getCapybaraService(false), the service without cookie.
     */
    suspend fun getBoothAboutMe(ecid: String): BoothAboutMe = getCapybaraService(false).getBoothAboutMe(ecid)

    suspend fun getBoothInfo(ecid: String): BoothInfo = getCapybaraService(false).getBoothInfo(ecid)

    /**
     * Delegates with no custom fields, so only offset and hits go into the extra criteria.
     */
    suspend fun getBoothListings(
        sellerId: String,
        categoryId: String?,
        categoryLevel: Int,
        offset: Int,
        count: Int,
        spaceId: String
    ): MNCSearchResult = getBoothListingsWithCustomFields(mapOf(), sellerId, categoryId, categoryLevel, offset, count, spaceId)

    suspend fun getBoothListingsWithCustomFields(
        customFields: Map<String, String>,
        sellerId: String,
        categoryId: String?,
        categoryLevel: Int,
        offset: Int,
        count: Int,
        spaceId: String
    ): MNCSearchResult = suspendCancellableCoroutine { cont ->
        val sc = SearchConditionDataHelper.newInstance().apply {
            // The seller, the category and its level are set through builder actions, then the
            // default filter set with a sort filter applied on top.
            seller = MNCSeller.buildSeller(SellerBuilderAction(sellerId))

            category = MNCCategory.buildCategory(CategoryBuilderAction(categoryId, categoryLevel))

            applyDefaultFilterSet()
            filterSet.updateFilter(
                MNCUiFilter.buildUiFilter(
                    SortFilterBuilderAction
                )
            )
        }
        // The custom fields are put after offset and hits, so a custom "hits" or "offset" replaces
        // the paging value: customFields {"hits": "5"} with count 20 sends hits 5.
        val params = mutableMapOf(
            SEARCH_QUERY_KEY_OFFSET to offset.toString(),
            SEARCH_QUERY_KEY_HITS to count.toString()
        ).apply { putAll(customFields) }
        sc.extraCriteria = MNCExtraCriteria().withDefaults(params)
        sc.spaceId = spaceId

        // The request is started here, and cancelling the coroutine cancels it through
        // RequestCancelHandler; SearchResultListener resumes the continuation.
        cont.invokeOnCancellation(RequestCancelHandler(MNCDefaultSrpDataSource().load(sc, SearchResultListener(cont))))
    }

    suspend fun getBoothSellingChartsProducts(sellerId: String, spaceId: String): List<MNCProduct> {
        // A fixed query: this store, this space, 10 hits, sorted by bestselling.
        val params = mapOf(
            QUERY_STORE_ID to sellerId,
            QUERY_SPACE_ID to spaceId,
            QUERY_ENTRY_KEY_HITS to BOOTH_SELLING_CHARTS_PRODUCTS_SIZE.toString(),
            QUERY_SORT to QUERY_SORT_VALUE_BS
        )
        val result = getUtherService().getInStoreProductsByIds(params.toMutableMap())
        // The request runs on the caller's dispatcher; parsing the products moves to IO.
        return withContext(Dispatchers.IO) {
            result.parseBoothSellingChartsProducts()
        }
    }

    suspend fun getBoothSubscriptionStatus(ecid: String): BoothSubscriptionStatus {
        val response: Response<JsonObject> = getCapybaraService().getBoothSubscriptionStatus(ecid)
        // Any status other than 200 throws the parsed error through getException.
        if (response.code() != 200) throw response.getException()
        // A 200 with no body passes a null string to the parser, which gives an empty status.
        return GsonUtils.fromJson<BoothSubscriptionStatus>(response.body()?.toString(), gson = ECSuperGsonRegistry.gson) ?: BoothSubscriptionStatus()
    }

    suspend fun getBooths(ids: List<String>): List<Booth> {
        // More than 20 ids throws IllegalStateException before any request, so callers must split
        // larger lists.
        check(ids.size <= MAX_BOOTH_BATCH_COUNT) {
            "the max count of the given ids to request is $MAX_BOOTH_BATCH_COUNT"
        }

        // Read without cookie. The batch results go through BoothSuccessCheck and
        // BoothResultExtractor in a lazy sequence that keeps the server's order.
        return getCapybaraService(false).getStores(ids).asSequence().filter(BoothSuccessCheck).map(BoothResultExtractor).toList()
    }

    suspend fun getBroadcastSubscribeState(): BroadcastSubscribeState =
        getPublicAPIService().getBroadcastSubscribeState(API_V2, AucAccountManager.getInstance().getEcid()).broadcast ?: BroadcastSubscribeState()

    suspend fun getBuyeeList(): BuyeeList = getPublicAPIService().getBuyeeList()
    suspend fun getBuyeeListByCatId(catId:String): BuyeeList = getPublicAPIService().getBuyeeListByCategoryId(catId)


    /**
     * Enum filters are sent as their value, and a null type or seller is passed as null.
     */
    suspend fun getBuyerCampaigns(
        ecid: String?,
        cupidCampaignsType: CupidCampaignsType?,
        includeAllStore: Boolean
    ): ECCupidCampaigns = getPublicAPIService().getBuyCampaigns(
        includeAllStore,
        type = cupidCampaignsType?.value,
        sellerEcid = ecid
    )

    /**
     * Reads the current user's cart through the cookie service.
     */
    suspend fun getCartList(): CartList = getCapybaraService().getCartList()

    suspend fun getChatMessage(
        chatId: String?,
        channelType: TDSChannelType?,
        msgId: String?,
        msgType: TDSMessageType?,
        content: String?,
        createdTsBegin: String?,
        createdTsEnd: String?,
        isAscending: Boolean,
        senderId: String?,
        @IntRange(from = 0) offset: Int = 0,
        @IntRange(from = 1) limit: Int
    ): TDSMessages =
        suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation(
                CancelRequestHandler(
                    TDSCoreServiceManager.getService().getMessages(
                        chatId,
                        channelType,
                        msgId,
                        msgType,
                        content,
                        createdTsBegin,
                        createdTsEnd,
                        TDSCoreService.SortBy.CREATE_TIME,
                        if (isAscending) TDSCoreService.SortOrder.ASCENDING else TDSCoreService.SortOrder.DESCENDING,
                        senderId,
                        offset,
                        limit,
                        null,
                        object : com.yahoo.mobile.client.android.tripledots.listener.TDSCallback<TDSMessages> {
                            // Each callback resumes only while the continuation is active, so a
                            // reply that arrives after cancellation is dropped instead of resuming
                            // twice.
                            override fun onSuccess(response: TDSMessages) {
                                if (cont.isActive) cont.resumeWith(Result.success(response))
                            }

                            // A failure resumes with the throwable, so the suspended caller sees
                            // it thrown. Messages are asked for sorted by create time, ascending
                            // or descending as isAscending says.
                            override fun onFailure(throwable: Throwable) {
                                if (cont.isActive) cont.resumeWith(Result.failure(throwable))
                            }
                        }
                    )
                )
            )
        }

    // Fetches CMS content (configs, cover pages, banners and shortcuts) over GraphQL and caches it.

    suspend fun getCmsAnyDoorConfig(): CmsAnyDoorConfig? {
        // Not cached. The wrapper's isEnabled is copied onto the config, with null counting as
        // false; missing data gives null.
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsAnyDoorConfig(
            body = buildCmsRequestBody(moduleId = "app_AnyDoor")
        ).let { wrapper ->
            wrapper.data?.copy(enabled = wrapper.isEnabled ?: false)
        }
    }

    /**
     * Bidding module config
     */
    suspend fun getCmsBiddingModuleConfig(): CmsEditorPickedBiddingProductsConfig {
        // Not cached; missing data gives a default config instead of null.
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsBiddingModuleConfig(
            body = buildCmsRequestBody(moduleId = "app_bidding")
        ).data ?: CmsEditorPickedBiddingProductsConfig()
    }

    /**
     *  Fetch chat message shortcuts, or an empty list.
     */
    /**
     * The chat guidance texts of the listing Q&A dialog; the CMS module id comes from the remote
     * config, and there is no guidance while it gives none.
     */
    suspend fun getCmsChatGuidance(): ECCmsChatGuidance? {
        // No module id configured means null without a request. The fetch uses the default cache
        // filter, so every parsed answer is stored under moduleId_d1, though this method never
        // reads that entry back.
        val moduleId = FeatureControlUtils.cmsChatGuidanceModuleId ?: return null
        return getCmsContentModelFromApi<CmsData<ECCmsChatGuidance>>(moduleId = moduleId).data
    }

    /**
     * The same chat guidance for Rx callers (Java sees it as getCmsChatGuidance()); no guidance
     * completes empty.
     */
    @JvmName("getCmsChatGuidance")
    fun getCmsChatGuidanceMaybe(): Maybe<ECCmsChatGuidance> = rxMaybe { getCmsChatGuidance() }

    /**
     * Module app_auc_IMshortcut with default keys, not cached. Missing data or missing words give
     * an empty list.
     */
    suspend fun getCmsChatMessageShortcuts(): List<String> {
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsChatMessageShortcut(
            body = buildCmsRequestBody(moduleId = "app_auc_IMshortcut")
        ).data?.suggestionWords ?: emptyList()
    }

    /**
     * Get cover page of the app
     * @return [CmsCoverPage?]
     */
    suspend fun getCmsCoverPage(): CmsCoverPage? {
        // Every path either returns a page or throws, so despite the nullable type no null comes
        // back. The wrapper's publishTime is copied onto the page on both the cache and the
        // network path.
        val moduleId = "d_app_cover"
        val dataKey = "d1"
        try {
            // Any failure while reading or parsing the cache, and a cached wrapper without data,
            // count as a miss and lead to the request below.
            CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "${moduleId}_$dataKey"
            ).let { response ->
                val cmsData: CmsData<CmsCoverPage> = getCmsGson().fromJson(
                    response,
                    object : TypeToken<CmsData<CmsCoverPage>>() {}.type
                )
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
        val responseBody = getGraphQLService().getCmsContent(body = postBody)
        val newCoverPageResponse = responseBody.copyString()
        val cmsData: CmsData<CmsCoverPage> = getCmsGson().fromJson<CmsData<CmsCoverPage>?>(
            responseBody.charStream(),
            object : TypeToken<CmsData<CmsCoverPage>?>() {}.type
        ) ?: error("can not deserialize to ${CmsData::class.java.name}")
        // Only a page that reports isValidForCache is stored; otherwise each call goes back to the
        // network.
        if (cmsData.data?.isValidForCache == true) {
            cacheCmsContent(
                moduleId = moduleId,
                dataKey = dataKey,
                cmsContent = newCoverPageResponse
            )
        }
        return cmsData.data?.copy(publishTime = cmsData.publishTime)
            ?: error("Can not get CmsCoverPage either from cache or API request")
    }

    /**
     * Get CMS content for discovery stream banner (ad banner).
     * @return [ECCmsDiscoveryStreamBanner?]
     */
    suspend fun getCmsDiscoveryStreamBanner(): ECCmsDiscoveryStreamBanner? {
        // Same flow as getCmsCoverPage, except that the network path returns data as it is, so
        // this can return null when the CMS has no banner; such an answer is not cached.
        val moduleId = "app_auc_adv_1"
        val dataKey = "d1"
        try {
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
        val responseBody = getGraphQLService().getCmsContent(body = postBody)
        val newDiscoveryStreamBannerResponse = responseBody.copyString()
        val cmsData: CmsData<ECCmsDiscoveryStreamBanner> =
            getCmsGson().fromJson<CmsData<ECCmsDiscoveryStreamBanner>?>(
                responseBody.charStream(),
                object : TypeToken<CmsData<ECCmsDiscoveryStreamBanner>?>() {}.type
            ) ?: error("can not deserialize to ${CmsData::class.java.name}")
        if (cmsData.data?.isValidForCache == true) {
            cacheCmsContent(
                moduleId = moduleId,
                dataKey = dataKey,
                cmsContent = newDiscoveryStreamBannerResponse
            )
        }
        return cmsData.data
    }

    /**
     * A CMS for auc_promo_hourly that allow processing cmsConfig and fetching latest flash sales promotion
     */
    suspend fun getCmsFlashSalesConfig(cmsDataKey: String): CmsFlashSalesConfig? {
        // Any request failure is logged under auc_promo_hourly and gives null. The data key comes
        // from the caller, and nothing is cached.
        val cmsData: CmsData<CmsFlashSalesConfig>? = try {
            getGraphQLService()
                .getCmsFlashSalesConfig(
                    body = buildCmsRequestBody(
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
            // The event title is read as a Parcelable from the wrapper's extras under
            // "auc_flash_sale_event_title"; BundleCompat takes the class so the read works across
            // platform versions.
            val eventTitle: FlashSale.EventTitle? = cmsData.extras?.let { extras ->
                BundleCompat.getParcelable(extras, "auc_flash_sale_event_title", FlashSale.EventTitle::class.java)
            }
            // When a title exists, it is written onto every sale of the list, replacing any title
            // a sale already had.
            if (eventTitle != null) {
                for (flashSale in salesData.sales) {
                    flashSale.eventTitle = eventTitle
                }
            }
            return salesData
        }
    }

    /**
     * Returns the whole wrapper, not just data, so callers see its flags. It is not cached, and
     * failures propagate.
     */
    suspend fun getCmsFreeAdBannerConfig(): CmsData<CmsFreeAdBannerConfig> {
        val graphQLService = getGraphQLService()
        return graphQLService.getCmsFreeAdBannerConfig(
            body = buildCmsRequestBody(moduleId = "auction_app_freead_banner")
        )
    }


    /**
     * The dialog config lives in module auction_social_service_dialog under d2, so it is cached as
     * "auction_social_service_dialog_d2", apart from the d1 entry that
     * getCmsSocialServiceDialogConfig reads.
     */
    private const val CMS_ID_KYC_VERIFY_DIALOG_CONFIG = "auction_social_service_dialog"
    private const val CMS_KEY_KYC_VERIFY_DIALOG_CONFIG = "d2"
    /**
     * Cache keys are built from these pairs, for example "app_auc_landing_popup_d1"; the live hall
     * banner pair is used only for an uncached request.
     */
    private const val CMS_ID_LIVE_HALL_BANNER = "app_auc_live_hall_banner"
    private const val CMS_KEY_LIVE_HALL_BANNER = "d2"
    private const val CMS_ID_LANDING_POPUP = "app_auc_landing_popup"
    private const val CMS_KEY_LANDING_POPUP = "d1"
    private const val CMS_ID_PROMOTE_ICON = "app_auc_promote_icon"
    private const val CMS_KEY_PROMOTE_ICON = "d1"
    suspend fun getCmsKycVerifyDialogConfig(): CmsKycVerifyDialogConfig {
        return try {
            // A failed cache read, or a cached wrapper without data, falls through to the network
            // block.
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
            val cmsContent = response.copyString()
            val data =
                getCmsGson().fromJson<CmsData<CmsKycVerifyDialogConfig>>(response.charStream(), object : TypeToken<CmsData<CmsKycVerifyDialogConfig>>() {}.type)
                    ?: error("can not deserialize to ${CmsData::class.java.name}")
            // The raw text is stored without a validity check, unlike the landing popup and
            // promote icon below.
            cacheCmsContent(
                CMS_ID_KYC_VERIFY_DIALOG_CONFIG,
                CMS_KEY_KYC_VERIFY_DIALOG_CONFIG,
                cmsContent
            )
            // Null data here falls to the outer error(), which throws IllegalStateException, so
            // the function returns a config or throws.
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
            // The wrapper's modifiedTime is copied onto the popup, on both the cache path and the
            // network path.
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
            // Only a popup that reports isValidForCache is stored.
            if (data.data?.isValidForCache == true) {
                cacheCmsContent(
                    CMS_ID_LANDING_POPUP,
                    CMS_KEY_LANDING_POPUP,
                    cmsContent
                )
            }
            data.data?.copy(modifiedTime = data.modifiedTime)
        } ?: error("Can not get CmsLandingPop either from cache or API request")
    }

    suspend fun getCmsLiveHallBanners(): List<LiveHallBanner> {
        // Not cached; missing data or banners give an empty list.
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
            // Same cache-then-network flow as getCmsLandingPopup, with modifiedTime copied from
            // the wrapper.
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
            // Only an icon that reports isValidForCache is stored; otherwise every call repeats
            // the request.
            if (data.data?.isValidForCache == true) {
                cacheCmsContent(
                    CMS_ID_PROMOTE_ICON,
                    CMS_KEY_PROMOTE_ICON,
                    cmsContent
                )
            }
            data.data?.copy(modifiedTime = data.modifiedTime)
        } ?: error("Can not get CmsPromoteIcon either from cache or API request")
    }

    suspend fun getCmsPromotionContentModel(moduleId: String, dataKey: String): Any? {
        // Dispatches on the module id; any other id throws IllegalStateException. The return type
        // is Any?, so callers must check which model came back.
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

    suspend fun getCmsSearchConfig(): CmsSearchConfig {
        return try {
            // A cache hit is returned even when the cached config is disabled, with isEnabled set
            // false from the wrapper.
            val cmsContent = CacheUtils.getCacheSynchronized(
                CacheUtils.CacheConfig.CmsInfo,
                "auction_searchfilter_d1"
            )
            getCmsGson().fromJson<CmsData<CmsSearchConfig>>(
                cmsContent,
                object : TypeToken<CmsData<CmsSearchConfig>>() {}.type
            ).let {
                it.data?.copy(
                    requestId = it.requestId
                )?.apply {
                    isEnabled = it.isEnabled == true
                }
            }
        } catch (t: Throwable) {
            // A cache failure, or a cached wrapper without data, falls back to the network fetch.
            null
        } ?: getCmsSearchConfigFromApi()
    }

    // CMS content and campaign lookups of the ApiClient object.

    suspend fun getCmsSellerEvent(): CmsSellerEvent {
        val cachedContent = try {
            val key = "app_my_sellerevent_d1"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            val cmsData = getCmsGson().fromJson<CmsData<CmsSellerEvent>>(cache,
                    object : TypeToken<CmsData<CmsSellerEvent>>() {}.type)
            // The wrapper's requestId is copied onto the event, and enabled is set from the
            // wrapper, with null counting as false.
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

        val responseBody = getGraphQLService().getCmsContent(body)

        // Copy fetched response body for caching, as reading its stream consumes it
        val clonedResponse = responseBody.copyString()

        // deserialize fetched content
        val result: CmsData<CmsSellerEvent> = getCmsGson().fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<CmsSellerEvent>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        val cls: CmsSellerEvent? = result.data
        // Cache cloned response if the content is valid for cache
        if (cls != null && cls.isValidForCache) {
            cacheCmsContent("app_my_sellerevent", "d1", clonedResponse)
        }

        return result.data?.copy(requestId = result.requestId, enabled = result.isEnabled == true)
                ?: throw IllegalStateException("Can not get CmsSellerEvent either from cache or API request")
    }

    suspend fun getCmsShopDaily(): CmsShopDaily? {
        return try {
            // Module a_fp_shopdaily with service myauction, not cached. An isEnabled of false
            // gives null, while a missing flag counts as enabled.
            getGraphQLService().getCmsShopDaily(
                    buildCmsRequestBody(moduleId = "a_fp_shopdaily", service = "myauction")
            )
                    // return only the data, unless disabled
                    .takeIf { it.isEnabled != false }
                    ?.data
        } catch (e: Throwable) {
            // Any failure is logged with the module id and gives null rather than an exception.
            SplunkTracker.logCMSError(e, moduleId = "a_fp_shopdaily")
            null
        }
    }

    suspend fun getCmsSocialServiceDialogConfig(): CmsSocialServiceDialogConfig? {
        val cachedContent = try {
            val key = "auction_social_service_dialog_d1"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            // A failed read, or a cached wrapper without data, falls through to the request.
            getCmsGson().fromJson<CmsData<CmsSocialServiceDialogConfig>>(cache,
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
        val result: CmsData<CmsSocialServiceDialogConfig> = getCmsGson().fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<CmsSocialServiceDialogConfig>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        // Cache cloned response
        cacheCmsContent("auction_social_service_dialog", "d1", clonedResponse)

        return result.data
                ?: throw IllegalStateException("Can not get CmsSocialServiceDialogConfig either from cache or API request")
    }

    /**
     * Used for app_auc_detail_mweb_1 and app_auc_detail_announce through
     * getCmsPromotionContentModel, and callable directly with any module id and data key.
     */
    suspend fun getCmsWebContent(moduleId: String, dataKey: String): ECCmsWebContent {
        val cachedContent = try {
            val key = "${moduleId}_$dataKey"
            val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
            getCmsGson().fromJson<CmsData<ECCmsWebContent>>(cache,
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
        val result: CmsData<ECCmsWebContent> = getCmsGson().fromJson(responseBody.charStream(),
                object : TypeToken<CmsData<ECCmsWebContent>>() {}.type)
                ?: throw IllegalStateException("can not deserialize to ${CmsData::class.java.name}")

        val cls: ECCmsWebContent? = result.data
        // Cache cloned response if the content is valid for cache
        if (cls != null && cls.isValidForCache) {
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
            getPublicAPIService().getCupidCampaigns(
                    includeAllStore = includeAllStore,
                    isPublic = isPublic,
                    offset = offset,
                    limit = limit,
                    type = type?.value,
                    groupId = groupId,
                    status = status?.value,
                    sellerEcid = ecid,
                    price = price,
                    customCategory = customCategory
            )

    /**
     * Read without cookie, with the store name setting always requested.
     */
    suspend fun getCustomCategories(ecid: String): AucCustomCategories? =
            getCapybaraService(false)
                    .getStoreCategories(ecid, requiredNeedStoreNameSetting = true)

    /**
     * Read without cookie.
     */
    suspend fun getDefaultPayment(ecid: String): AucDefaultPayment? =
            getCapybaraService(false)
                    .getDefaultPayment(ecid)

    suspend fun getDeliveryBanners(): ECDeliveryCmsBanner? {
        val requestBody = buildCmsRequestBody(moduleId = "app_auc_post_banner")
        // Not cached; missing data returns null from the whole method.
        return getGraphQLService().getCmsDeliveryBanner(requestBody).let { cmsResponse ->
            val banner = cmsResponse.data ?: return null

            banner.apply {
                // assign modifiedTime to the banner's modified field
                modified = cmsResponse.modifiedTime?.toString() ?: ""
            }
        }
    }


    suspend fun getECCmsLiveBanner() : ECCmsLiveBanner? {
        // Not cached; any failure is logged under app_auc_live_banner and gives null.
        return try {
            getGraphQLService().getCmsLiveBanner(buildCmsRequestBody("app_auc_live_banner")).data
        } catch (throwable: Throwable) {
            SplunkTracker.logCMSError(throwable, "app_auc_live_banner")
            null
        }
    }

    suspend fun getECSuperLivePromotionFromApi(property: ECSuperProperty): ECSuperLivePromotion? {
        // Module app_auc_live_inAppNotify under data key d2. Data of another type gives null.
        // isEnabled is copied from the wrapper, with null counting as false, before
        // getLivePromotion picks the entry for the given property.
        return getGraphQLService().getCmsECSuperLivePromotionConfig(buildCmsRequestBody("app_auc_live_inAppNotify", "d2")).let { cms ->
            (cms.data as? ECSuperLivePromotionConfig)?.copy(isEnabled = cms.isEnabled == true)
        }?.getLivePromotion(property)
    }

    /** The same deferred ecid as getEcidDeferred(), for callers that read it as a property. */
    @get:JvmName("ecidDeferredValue")
    val ecidDeferred: CompletableDeferred<String>
        get() = getEcidDeferred()

    /** The same ecid as getEcidDeferred(), once it is known, for Rx callers. */
    val ecidObservable: Observable<String>
        get() = rxObservable { send(getEcidDeferred().await()) }

    /**
     * The errors of a failed response, parsed from its error body; null when there is no body or
     * it is not an error list. The body can be read only once.
     */
    // The JVM name keeps it apart from the Response<*>.getErrors() extension below.
    @JvmName("getErrorsOf")
    fun getErrors(response: Response<*>): List<ECError>? =
        response.errorBody()?.string().fromJson(ECErrors::class.java)?.errors

    /** The seller's booth info through the query client (cached there); fails when there is none. */
    suspend fun getSellerInfo(ecid: String): ECSellerInfo = withContext(Dispatchers.IO) {
        // The query client call blocks, so it runs on IO; a null answer becomes
        // ApiRequestException.
        ECAuctionClient.getInstance().getSellerInfo(ecid) ?: throw ApiRequestException()
    }

    /**
     * The payment and shipping settings of the current seller's store through the query client
     * (no category); fails when there is none.
     */
    suspend fun getAllStoreSetting(): ECAllStoreSetting = withContext(Dispatchers.IO) {
        // Passes no category to the query client; a null answer becomes ApiRequestException.
        ECAuctionClient.getInstance().getAllStoreSetting(null) ?: throw ApiRequestException()
    }

    /** The listing's detail through the query client; fails when there is none. */
    suspend fun getProductDetail(listingId: String, isDetail: Boolean, fallbackData: Boolean): ECProductDetail =
        withContext(Dispatchers.IO) {
            // Runs on IO; isDetail and fallbackData are passed through, and a null product becomes
            // ApiRequestException.
            ECAuctionClient.getInstance().getProductItem(listingId, isDetail, fallbackData)
                ?: throw ApiRequestException()
        }

    /** The details of several listings through the query client; fails when there are none. */
    suspend fun getMultiProductDetail(listingIds: List<String>, isDetail: Boolean): List<ECProductDetail> =
        withContext(Dispatchers.IO) {
            // A null answer, or an answer without a listing list, throws; an empty list is
            // returned as it is.
            ECAuctionClient.getInstance().getMultiProductItemInfo(listingIds, isDetail)?.listing
                ?: throw ApiRequestException()
        }

    /**
     * The permission check through the query client, as the codes of [targetErrors] that it
     * reported: empty when the check passed. Any other error, or no answer, fails the Single. The
     * check runs on the io scheduler.
     */
    fun getPermissionCheckHasTargetErrorSingle(targetErrors: Set<String>): Single<Set<String>> =
        Single.fromCallable<Set<String>> {
            // The check is read on the io scheduler each time the Single is subscribed.
            val result = ECAuctionClient.getInstance().permissionCheck
            when {
                result != null && !result.hasErrors() -> HashSet()
                // When the error matches the targets as a group, the result is the subset of
                // targets that each match singly. With targets {"A", "B"} and an error that
                // matches only "A", the Single emits {"A"}.
                result != null && ErrorHandleUtils.isErrorTarget(result.error, targetErrors.toTypedArray()) ->
                    targetErrors.filterTo(HashSet()) { ErrorHandleUtils.isErrorTarget(result.error, it) }
                else -> throw if (result == null) ApiRequestException() else ApiRequestException(result.error)
            }
        }.subscribeOn(Schedulers.io())

    /**
     * The permission check for the given operation [scope] through the query client, as a Single
     * that fails when there is no answer. The check runs on the io scheduler.
     */
    fun performPermissionCheck(scope: String): Single<ECPermissionCheckResult> =
        Single.fromCallable<ECPermissionCheckResult> {
            // The scope string goes to the query client as given; a null result fails the Single.
            ECAuctionClient.getInstance().getPermissionCheck(scope) ?: throw ApiRequestException()
        }.subscribeOn(Schedulers.io())

    /**
     * Writes a post model of the older post screens as the listing JSON of the query client.
     */
    private val postDataModelMapper: ObjectMapper by lazy {
        // Built on first use, with a custom serializer for PostDataModel, and shared by
        // postItemSubmit and postItemModify; a Jackson ObjectMapper can be shared once it is
        // configured.
        ObjectMapper().registerModule(
            SimpleModule().addSerializer(PostDataModel::class.java, PostDataModelSerializer())
        )
    }

    /**
     * A new listing from the older post screens through the query client, as a Single that fails
     * when there is no answer. The request runs on the io scheduler.
     */
    fun postItemSubmit(postDataModel: PostDataModel): Single<ECItemSubmitResult> =
        Single.fromCallable<ECItemSubmitResult> {
            // The model is serialized with the custom serializer before the query client call; a
            // serialization error fails the Single.
            ECAuctionClient.getInstance().itemSubmit(postDataModelMapper.writeValueAsString(postDataModel))
                ?: throw ApiRequestException()
        }.subscribeOn(Schedulers.io())

    /**
     * The changed listing [listingId] from the older post screens through the query client, as a
     * Single that fails when there is no answer. The request runs on the io scheduler.
     */
    fun postItemModify(postDataModel: PostDataModel, listingId: String): Single<ECItemSubmitResult> =
        Single.fromCallable<ECItemSubmitResult> {
            // Same serialization as postItemSubmit, with the listing id passed next to the JSON.
            ECAuctionClient.getInstance().itemModify(postDataModelMapper.writeValueAsString(postDataModel), listingId)
                ?: throw ApiRequestException()
        }.subscribeOn(Schedulers.io())

    /**
     * The user's about-me text through the query client, as a Single that fails when there is
     * none. The request runs on the io scheduler.
     */
    fun getUsersAboutMeDescription(ecid: String): Single<String> =
        Single.fromCallable<String> {
            // A null about-me text fails the Single with ApiRequestException.
            ECAuctionClient.getInstance().getUserAboutMe(ecid) ?: throw ApiRequestException()
        }.subscribeOn(Schedulers.io())

    /**
     * One order seen as [viewType], through the query client, as a Single that fails when there
     * is none. The query client always asks for the order with its ratings, whatever [withRating]
     * says. The request runs on the io scheduler.
     */
    fun getOrderDetail(orderId: String, viewType: ECConstants.OrderViewType, withRating: Boolean): Single<ECOrder> =
        Single.fromCallable<ECOrder> {
            // Only the view type value and the order id reach the query client.
            ECAuctionClient.getInstance().getOrderDetail(viewType.value, orderId) ?: throw ApiRequestException()
        }.subscribeOn(Schedulers.io())

    /** The path from the top category down to this one, through the query client. */
    suspend fun getCategoryPath(categoryId: String): ECCategories = withContext(Dispatchers.IO) {
        // Runs on IO; a null path becomes ApiRequestException.
        ECAuctionClient.getInstance().getCategoryPath(categoryId) ?: throw ApiRequestException()
    }

    /** One category through the query client; fails when there is none. */
    suspend fun getCategory(categoryId: String): ECCategory = withContext(Dispatchers.IO) {
        // Runs on IO; a null category becomes ApiRequestException.
        ECAuctionClient.getInstance().getCategory(categoryId) ?: throw ApiRequestException()
    }

    /** One category with its category tree through the query client; fails when there is none. */
    suspend fun getCategoryWithPath(categoryId: String): ECCategory = withContext(Dispatchers.IO) {
        // Runs on IO; a null answer becomes ApiRequestException.
        ECAuctionClient.getInstance().getCategoryWithPath(categoryId) ?: throw ApiRequestException()
    }

    /** The child categories of [category] through the query client; fails when there are none. */
    suspend fun getSubCategories(category: ECCategory): ECCategories = withContext(Dispatchers.IO) {
        // Takes the whole category object, not just its id; a null answer becomes
        // ApiRequestException.
        ECAuctionClient.getInstance().getSubCategories(category) ?: throw ApiRequestException()
    }

    /** The item-page advertisements of a category through the query client. */
    suspend fun getAdvertisements(categoryId: String): ECAdvertisements = withContext(Dispatchers.IO) {
        // Runs on IO; a null answer becomes ApiRequestException.
        ECAuctionClient.getInstance().getAdvertisements(categoryId) ?: throw ApiRequestException()
    }

    /** The seller's listing promotions, newest first, through the query client. */
    suspend fun getUserPromotions(ecid: String): ECUserListingsPromotions = withContext(Dispatchers.IO) {
        // Runs on IO; a null answer becomes ApiRequestException.
        ECAuctionClient.getInstance().getUserPromotions(ecid) ?: throw ApiRequestException()
    }

    /** The bids on a listing, [count] from [start]; [showAll] asks for every bid, not only the valid ones. */
    suspend fun getListingBidInfo(listingId: String, showAll: Boolean, start: Int, count: Int): ECListingBidInfo =
        withContext(Dispatchers.IO) {
            // The argument order differs from this method's: start and count come before showAll
            // in the query client's call.
            ECAuctionClient.getInstance().getListingBidInfo(listingId, start, count, showAll)
                ?: throw ApiRequestException()
        }

    /** The questions on a listing as the item page shows them; a logged-in user reads them with auth. */
    suspend fun getListingQuestions(listingId: String, start: Int, count: Int, isLogin: Boolean): ECListingQAQuestions =
        withContext(Dispatchers.IO) {
            // isLogin is passed through, and a null answer becomes ApiRequestException.
            ECAuctionClient.getInstance().getListingQAQuestionDetailFromItemPage(listingId, start, count, isLogin)
                ?: throw ApiRequestException()
        }

    /**
     * Puts a won listing into the cart (the query client sends it with syncWonBid). The query
     * client's request has no live-room fields, so the live listing and room ids are not sent.
     */
    suspend fun forceAddToCart(listingId: String, roomListingId: String?, roomId: String?): ECPostResponseBase =
        withContext(Dispatchers.IO) {
            // Only the listing id reaches the query client; a null answer becomes
            // ApiRequestException.
            ECAuctionClient.getInstance().forceAddToCart(listingId) ?: throw ApiRequestException()
        }

    /** The questions of the last half year that the user asked (buyer) or got (seller). */
    suspend fun getQuizAndAnswerList(
        offset: Int,
        limit: Int,
        orderViewType: ECConstants.OrderViewType,
        filterType: AucListingQAFragment.QuizFilterType
    ): ECListingQAQuestions? = withContext(Dispatchers.IO) {
        // The when has no else, so a new OrderViewType constant must get its own branch here
        // before the code compiles.
        val viewType = when (orderViewType) {
            ECConstants.OrderViewType.BUYER -> ECConstants.MY_AUCTION_VIEW_TYPE.BUYER
            ECConstants.OrderViewType.SELLER -> ECConstants.MY_AUCTION_VIEW_TYPE.SELLER
        }
        // Each fragment filter maps to one query client filter, with NO_REPLY going to
        // ECListingQAFilterType.NO_REPY; a new QuizFilterType constant needs a branch here.
        val filter = when (filterType) {
            AucListingQAFragment.QuizFilterType.REPLY -> ECListingQAFilterType.REPLY
            AucListingQAFragment.QuizFilterType.NO_REPLY -> ECListingQAFilterType.NO_REPY
            AucListingQAFragment.QuizFilterType.ALL -> ECListingQAFilterType.ALL
        }
        // Unlike its neighbours, this returns the query client's answer as it is, so a failure
        // shows up as null instead of an exception.
        ECAuctionClient.getInstance().getListingQAQuestions(viewType, offset, limit, filter)
    }

    /** Asks a question on a listing; the images go along as JSON, as the query client expects. */
    suspend fun addListingQuestion(listingId: String, question: ListingQuestion): ECPostResponseBase =
        withContext(Dispatchers.IO) {
            // Images are sent as one JSON array string only when there are some; an empty list
            // sends null.
            ECAuctionClient.getInstance().addNewListingQuestion(
                listingId,
                question.question,
                question.images.takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) }
            ) ?: throw ApiRequestException()
        }

    /** Answers a question on one of the seller's listings; images as in addListingQuestion. */
    suspend fun replyListingQuestion(listingId: String, questionId: String, answer: ListingAnswer): ECPostResponseBase =
        withContext(Dispatchers.IO) {
            // Images go as a JSON string when there are any, else null; a null answer becomes
            // ApiRequestException.
            ECAuctionClient.getInstance().replyListingQAQuestion(
                listingId,
                questionId,
                answer.answer,
                answer.images.takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) }
            ) ?: throw ApiRequestException()
        }

    suspend fun deleteListingQuestionDetail(listingId: String, questionId: String): ECPostResponseBase =
        withContext(Dispatchers.IO) {
            // Runs on IO; a null answer becomes ApiRequestException.
            ECAuctionClient.getInstance().deleteListingQuestion(listingId, questionId) ?: throw ApiRequestException()
        }

    /** One question with its answers; isWithRatings also asks for the askers' ratings. */
    suspend fun getListingQuestionDetail(listingId: String, questionId: String, isWithRatings: Boolean): ECListingQAQuestion =
        withContext(Dispatchers.IO) {
            // isWithRatings is passed through; a null answer becomes ApiRequestException.
            ECAuctionClient.getInstance().getListingQAQuestionDetail(listingId, questionId, isWithRatings)
                ?: throw ApiRequestException()
        }

    fun getEcidDeferred(): CompletableDeferred<String> {
        // A logged-out user gets a deferred that is already complete, and no request is made.
        if (AucAccountManager.getInstance().isNotLogin()) {
            return CompletableDeferred("")
        }

        val cacheEcid = getEcidFromCache()
        // A saved ecid is returned at once, already complete, so only the first lookup after login
        // goes to the server.
        if (!cacheEcid.isNullOrEmpty()) {
            return CompletableDeferred(cacheEcid)
        }

        val deferred = CompletableDeferred<String>()
        // Each call that misses the cache launches its own fetch in the main scope; concurrent
        // callers do not share one request.
        scope.launch{
            try {
                deferred.complete(getEcidFromApi())
            } catch (e: Exception) {
                // Any Exception, including cancellation of the launched coroutine, completes the
                // deferred exceptionally, so awaiting callers see the failure instead of waiting
                // forever.
                deferred.completeExceptionally(e)
            }
        }
        return deferred
    }

    @VisibleForTesting
    suspend fun getEcidFromApi(): String {
        // emitEcidResponse emits into the flow, shouldRetryEcid decides from the cause and attempt
        // count whether to retry, and firstOrNull keeps the first response.
        val response = flow { emitEcidResponse() }
            .retryWhen { cause, attempt -> shouldRetryEcid(this, cause, attempt) }
            .firstOrNull()
        // Anything but 200, or no response at all, throws with the parsed error when there is one.
        if (response?.code() != 200) {
            val error = response?.getError()
            throw ApiRequestException(listOfNotNull(error))
        }
        val ecid = (response.body() as? JsonObject)?.get("ecid")?.asString
        // A 200 body without an ecid, or with an empty one, throws RuntimeException.
        if (ecid.isNullOrEmpty()) {
            throw RuntimeException("ecid is null")
        }

        // The ecid is saved before the event is posted, so listeners of FinishGetEcidTask already
        // find it through getEcidFromCache.
        PreferenceUtils.saveAccountEcid(ECAccountEcid(ecid))
        AucEventManager.post(AucEvent.FinishGetEcidTask)
        return ecid
    }


    suspend fun getEditorPickedBiddingProducts(offset: Int, spaceId: String): List<MNCProduct> {
        return suspendCancellableCoroutine { cont ->
            val searchData = MNCSearchConditionData().apply {
                // The default filter set comes first, then a biddable filter and a bid-count
                // descending sort are applied on top of it.
                applyDefaultFilterSet()
                filterSet.updateFilter(MNCUiFilter.buildUiFilter(BiddableFilterSetter))
                filterSet.updateFilter(MNCUiFilter.buildUiFilter(SortBidCountDescFilterSetter))
                extraCriteria = MNCExtraCriteria().apply {
                    // Pages are always 20 hits from the given offset, with enabled_ad "0", the
                    // auction search chain and the editor_flag refine merged in.
                    put("hits", "20")
                    put("offset", offset.toString())
                    put("enabled_ad", "0")
                    put("searchChain", "auction")
                    put("refine", "editor_flag", MNCSetOption.Merge)
                }
                this.spaceId = spaceId
            }

            // BiddingProductsListener resumes the continuation; cancelling the coroutine cancels
            // the request through CancelEditorPickedRequest.
            val request = MNCDefaultSrpDataSource().load(searchData, BiddingProductsListener(cont))
            cont.invokeOnCancellation(CancelEditorPickedRequest(request))
        }
    }

    /**
     * Parses the whole error body as one ECError. string() reads the body, so getError and
     * getErrors cannot both read the same response.
     */
    fun Response<*>.getError(): ECError? =
        GsonUtils.fromJson(errorBody()?.string(), object : TypeToken<ECError>() {}, ECSuperGsonRegistry.gson)

    fun Response<*>.getErrors(): List<ECError> {
        // A response without an error body gives an empty list.
        return kotlin.runCatching { errorBody()?.let {
            // Any parse failure is printed and turned into an empty list, so callers get
            // ApiRequestException with no errors rather than a parse error.
            ECSuperGsonRegistry.gson.fromJson(it.charStream(), ECErrors::class.java).errors
        } ?: emptyList()
        }.onFailure { it.printStackTrace() }
            .getOrDefault(emptyList())
    }

    /**
     * Wraps the single parsed error, or none, in an ApiRequestException without throwing it;
     * callers throw the result.
     */
    fun Response<*>.getException(): Exception = ApiRequestException(listOfNotNull(getError()))

    suspend fun getFavSellersIdCollection(): List<String> = coroutineScope {
        // fetchFavSellerIds runs inside coroutineScope, so a failure in any child it starts
        // cancels the rest and is rethrown here.
        fetchFavSellerIds()
    }

    suspend fun getFavoriteLiveHosts(offset: Int): ECLiveHosts {
        val response = getPublicAPIService().getLiveHosts(offset)
        val hosts = response.body()
        // A failure throws with the parsed errors, and a successful response without a body gives
        // an empty host list.
        if (!response.isSuccessful) {
            throw ApiRequestException(response.getErrors())
        }
        return hosts ?: ECLiveHosts()
    }

    suspend fun getFlashNews(): CmsFlashNewsConfig? {
        // Not cached; any failure, including building the body, is logged under
        // auction_lp_flashnews_module and gives null.
        return runCatching {
            val body = buildCmsRequestBody("auction_lp_flashnews_module")
            getGraphQLService().getCmsFlashNews(body).data
        }.onFailure { throwable ->
            SplunkTracker.logCMSError(throwable, "auction_lp_flashnews_module")
        }.getOrNull()
    }

    /**
     * Calls that fetch auction items, live hosts, rooms and listings, and in-booth search results
     * from the network services.
     */
    suspend fun getFollowing(
        offset: Int,
        @IntRange(from = 20, to = 100) limit: Int,
        sortBy: AucFollowingQueryParameter.SortBy? = null,
        type: AucFollowingQueryParameter.Type? = null
    ): AucFollowing = getCapybaraService().getFollowing(offset, limit, sortBy, type)

    suspend fun getFreeAdvertisementTable(): FreeAdvertisementTables {
        return getPublicAPIService().getFreeAdvertisementTable()
    }

    suspend fun getHighlightItems(sellerId: String, spaceId: String): List<MNCProduct> {
        // A fixed query: this store and space, 12 hits, sorted as "recommended".
        val url = mapOf(
            "storeId" to sellerId,
            "spaceId" to spaceId,
            "hits" to "12",
            "sort" to "recommended"
        )

        val responseBody = getUtherService().getInStoreProductsByIds(url.toMutableMap())

        // The request runs on the caller's dispatcher, and only the parsing moves to IO.
        return withContext(Dispatchers.IO) {
            parseHighlightItems(responseBody)
        }
    }

    /**
     * Defaults ask for a normal read and leave isForUpdate as null.
     */
    suspend fun getItemInformation(
        id: String,
        isCriticalRead: Boolean = false,
        isForUpdate: Boolean? = null
    ): AucListingItem = getCapybaraService().getItemInformation(
        id, isCriticalRead, isForUpdate
    )

    suspend fun getItems(ids: List<String>, isCriticalRead: Boolean = false): List<AucBatchResult<AucListingItem>> {
        // Ids are comma-joined into one batch request; every entry of the result carries its own
        // result field.
        return getCapybaraService().getItems(ids.joinToString(","), isCriticalRead)
    }

    suspend fun getInBoothRelatedListings(
        sellerEcId: String,
        hashTags: List<String>,
        spaceId: String,
    ): MNCSearchResult? = suspendCancellableCoroutine { continuation ->

        val mncSearchConditionData = SearchConditionDataHelper.newInstance().apply {
            // The keyword is the tag group from composeHashTagsToQueryArgument, so no tags give an
            // empty keyword.
            keyword = composeHashTagsToQueryArgument(hashTags)
            backfill = 1
            seller = MNCSeller.buildSeller(SellerIdSetter(sellerEcId))
            // Always asks for 7 hits from offset 0. The spaceId key here is filled from
            // BOOTH_RELATED_LISTINGS_SPACE_ID, while the spaceId property set below comes from the
            // argument.
            extraCriteria = MNCExtraCriteria().apply {
                put("searchChain", "auction")
                put("spaceId", BOOTH_RELATED_LISTINGS_SPACE_ID.toString())
                put("offset", "0")
                put("hits", "7")
                put("ad", "0")
                put("advsearch", "1")
            }
        }

        mncSearchConditionData.apply {
            // The default filter set is applied first, then the relevance sort is applied on top
            // of it.
            applyDefaultFilterSet()
            filterSet.updateFilter(MNCUiFilter.buildUiFilter(SortByRelevantFilter))
            this.spaceId = spaceId
        }

        val inBoothListingsCancellable = MNCDefaultSrpDataSource().load(
            mncSearchConditionData,
            SearchResultListener(continuation)
        )
        // Cancelling the coroutine cancels the running search through CancelBoothListingsRequest.
        continuation.invokeOnCancellation(CancelBoothListingsRequest(inBoothListingsCancellable))
    }

    @Throws(ApiRequestException::class)
    suspend fun getLiveHost(hostID: String): ECLiveHost {
        val response = getPublicAPIService().getLiveHost(hostID)

        val hostBody = response.body()
        // Only a successful response with a body returns the host; anything else throws with the
        // parsed errors.
        if (response.isSuccessful && hostBody != null) {
            return hostBody
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveIdentity(): Identity? {
        return withContext(Dispatchers.IO) {
            try {
                // LiveIdentityFetcher is invoked with the IO coroutine scope. Any Exception is
                // printed and gives null.
                LiveIdentityFetcher()(this)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * The default "me" asks for the current user's status.
     */
    suspend fun getLiveRegStatus(userId: String = "me"): ECLiveRegStatus {
        return getPublicAPIService().getLiveRegStatusV2(userId)
    }

    suspend fun getLiveRoom(roomId: String): ECLiveRoom {
        val response = getPublicAPIService().getLiveRoom(roomId)

        val roomBody = response.body()
        if (response.isSuccessful && roomBody != null) {
            return roomBody
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveRoomList(
        hostId: String? = null,
        status: String? = null,
        promo: List<String>? = null,
        beginTsFrom: String? = null,
        beginTsTo: String? = null,
        offset: Int = 0,
        limit: Int = 0,
        excludeFields: String? = "studio",
        sortBy: String? = null,
        fields: String? = null,
        appListingId: String? = null,
        liveCategoryId: Int = 0,
    ): ECLiveRooms {
        // The time range is sent as "from-to", so from "F" and to "T" give "F-T"; when both are
        // null or empty the parameter is left out.
        val beginTs = if (!beginTsFrom.isNullOrEmpty() || !beginTsTo.isNullOrEmpty()) {
            "${beginTsFrom}-$beginTsTo"
        } else {
            null
        }
        // Empty strings, empty promo lists, and zero or negative numbers become null, so Retrofit
        // leaves those query parameters out. sortBy gets a "-" prefix, so "beginTs" is sent as
        // "-beginTs".
        return getPublicAPIService().getLiveRooms(
            hostId = hostId?.ifEmpty { null },
            status = status?.ifEmpty { null },
            promo = promo?.takeIf { it.isNotEmpty() }?.joinToString(","),
            beginTs = beginTs,
            sortBy = sortBy?.ifEmpty { null }?.let { "-$it" },
            fields = fields?.ifEmpty { null },
            liveCategoryId = liveCategoryId.takeIf { it > 0 },
            appListingId = appListingId?.ifEmpty { null },
            offset = offset.takeIf { it > 0 },
            limit = limit.takeIf { it > 0 },
            excludeFields = excludeFields
        )
    }

    suspend fun getLiveRoomListing(roomId: String, listingId: String): ECLiveListing {
        val response = getPublicAPIService().getLiveRoomListings(roomId, listingId)

        val listingsBody = response.body()
        // Only a successful response with at least one listing returns, and then only the first
        // listing. An empty list also throws, with whatever errors the body gives.
        if (response.isSuccessful && !listingsBody?.listings.isNullOrEmpty()) {
            return listingsBody!!.listings!!.first()
        } else {
            throw ApiRequestException(response.getErrors())
        }
    }

    suspend fun getLiveCategories(): ECLiveCategories = getPublicAPIService().getLiveCategories()

    /**
     * checkNotNull throws IllegalStateException when the remote config gives no path, before any
     * request.
     */
    suspend fun getMetroExpressLocation(): MetroExpressLocation =
        getPublicAPIService().getMetroExpressLocation(checkNotNull(FeatureControlUtils.metroExpressLocationPath))

    suspend fun getLiveRoomListings(roomId: String): ECLiveListings {
        val response = getPublicAPIService().getLiveRoomListings(roomId)

        // A failure throws with the parsed errors, and a successful response without a body gives
        // an empty listing set.
        if (!response.isSuccessful) {
            throw ApiRequestException(response.getErrors())
        }
        return response.body() ?: ECLiveListings()
    }

    suspend fun getLiveRoomsWithListing(status: String, listingId: String): ECLiveRooms {
        // Positional call: only status and the listing id filter the rooms. The null and zero
        // filters are dropped by getLiveRoomList, and "studio" stays as the excluded field.
        return getLiveRoomList(
            null,
            status,
            null,
            null,
            null,
            0,
            0,
            "studio",
            null,
            null,
            listingId,
            0
        )
    }


    /**
     * Retrieves information about the maintenance.
     *
     * @return An instance of the `ECSuperMaintenance` class representing the maintenance information.
     */
    suspend fun getMaintenance(): ECSuperMaintenance {
        return try {
            // Any failure, or a response without a schedule, gives a default maintenance object,
            // so this method does not throw.
            getMAPIService().getMaintenance()?.maintenanceSchedule ?: ECSuperMaintenance()
        } catch (t: Throwable) {
            ECSuperMaintenance()
        }
    }

    /**
     * Retrieves a list of fetch MIP advertisement listings based on the provided parameters.
     *
     * @param categoryId The ID of the category for which to retrieve advertisements.
     * @param max The maximum number of advertisements to retrieve.
     * @return A list of products of the retrieved advertisements.
     */
    suspend fun getMipAdvertisementListings(
        categoryId: String,
        max: Int,
    ): List<MNCProduct> {
        // Asks the space "mip" plus the category id, so category "123" asks "mip123", for 5 ads in
        // random order. The ads are read in one batch through getItems, entries without a result
        // are dropped, and then at most max are kept. An empty step anywhere gives an empty list.
        return getCapybaraService()
            .findItemInformationUnderSpaceId("mip$categoryId", size = 5, order = "random")
            .ads
            ?.mapNotNull { it.id }
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                getItems(this).mapNotNull { it.result }
            }
            ?.take(max)
            ?.map {
                it.toMNCProduct().asMipAdvertisementProduct()
            }
            .orEmpty()
    }

    /**
     * Get multiple item information by list of ids.
     * @param ids list of ids of the listing items that require their information.
     * @param isCritical isCritical param, for calling graphql
     * @param forUpdate forUpdate param, for calling graphql
     * @return its information.
     * @throws ApiRequestException if failed to get the data.
     */
    suspend fun getMultipleItemInformation(
        ids: List<String>,
        isCritical: Boolean,
        forUpdate: Boolean?
    ): List<AucListingItem> {
        // An empty list is rejected with an ApiRequestException of type 2 before any request.
        if (ids.isEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameters, ids should not be empty"
            }
        }

        // Ids are comma-joined under "mids", and forUpdate is added only when it is non-null.
        val body = GraphQLPostBody(
            buildMap {
                put("mids", ids.joinToString(","))
                put("isCritical", isCritical)
                if (forUpdate != null) {
                    put("forUpdate", forUpdate)
                }
            },
        )
        return getGraphQLService()
            .getMultipleListingItem(body)
            .run {
                // Null entries are dropped from the data. Without data, the call throws with the
                // server's errors when there are any, and a bare exception otherwise.
                data
                    ?.data
                    ?.filterNotNull()
                    ?: errorList?.takeIf { it.isNotEmpty() }?.let { throw ApiRequestException(it) }
                    ?: throw ApiRequestException()
            }
    }

    /**
     * Get multiple badge information by list of ecids.
     * @param ecids list of ecids of the users.
     * @return their badges.
     * @throws ApiRequestException if failed to get the data.
     */
    suspend fun getMultipleUsersBadge(ecids: List<String>): List<ECBadge> {
        // An empty list is rejected with an ApiRequestException of type 2 before any request.
        if (ecids.isEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameter, the list of ECIDs can not be empty"
            }
        }

        val filteredEcids = ecids.filterNotNull()
        if (filteredEcids.isEmpty()) { // checks the list is composed of null items only after filterNotNull()
            throw ApiRequestException().apply {
                type = 2
                description = "Invalid parameter, the ecids list are composed of null items"
            }
        }

        // Unlike getInformationOfUsers, the ids are sent as a list under "ids", not comma-joined.
        val body = GraphQLPostBody(mapOf("ids" to filteredEcids))
        return getGraphQLService()
            .getMultipleUsersBadge(body)
            .run {
                data
                    ?.data
                    ?.let {
                        // Badges are matched to ecids by position, so a count mismatch gives an
                        // empty list instead of risking a wrong pairing.
                        if (filteredEcids.size != it.size) {
                            //if the number of badges is not equal to the number of ecids
                            return emptyList()
                        }

                        val badges = mutableListOf<ECBadge>()
                        // A null entry, or one that toECBadge cannot turn into a badge, is
                        // skipped. Ecids [a, b] with data [x, null] give one badge, built from x
                        // for a.
                        filteredEcids.indices.forEach { index ->
                            val badge = it.getOrNull(index)?.toECBadge(filteredEcids[index])
                            if (badge != null) {
                                badges.add(badge)
                            }
                        }
                        return badges
                    }
                    ?: errorList
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { throw ApiRequestException(it) }
                    ?: throw ApiRequestException()
            }
    }

    /**
     * Get my auction CMS banner, from the cache if present, else from CMS.
     *
     * @return CMS configuration data, with its modified time as id
     */
    suspend fun getMyAuctionCmsBanner(): ECMyAuctionCmsBanner? {
        // A cached banner is returned at once. This method only reads that cache entry, and the
        // network result below is returned without being stored here.
        CacheUtils
            .getCache(CacheUtils.CacheConfig.MyAuctionCmsBanner)
            ?.let {
                ECSuperGsonRegistry.gson.fromJson(
                    it,
                    ECMyAuctionCmsBanner::class.java,
                )
            }?.also { return it }

        return getGraphQLService()
            .getCmsMyAuctionBanner(buildCmsRequestBody("app_auc_myauction_banner"))
            .run {
                data
                    ?.apply {
                        // The wrapper's publishTime goes onto the banner, or 0 when there is none,
                        // and its modifiedTime becomes the banner id as a string.
                        publishTime = this@run.publishTime ?: 0
                        id = this@run.modifiedTime?.toString()
                    }
            }
    }

    /**
     * Gets the user's followers from Public API
     *
     * @param userId id of the user
     */
    suspend fun getMyFollowers(
        userId: String,
    ): Followers? {
        return getPublicAPIService().getMyFollowers(userId)
    }

    suspend fun getMyLatestLiveRoom(): ECLiveRoom? {
        // Asks for at most one studio room, live or finished, that began between epoch second 0
        // and now, sorted as "-beginTs"; no such room gives null.
        return getMyLiveRooms(
            "studio",
            status = "live,finished",
            beginTsFrom = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0),
            beginTsTo = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(ECSuperTimeUtils.getCurrentTime()),
            offset = 0,
            limit = 1,
        ).rooms?.firstOrNull()
    }

    suspend fun getMyLiveRooms(
        text: String?,
        status: String?,
        beginTsFrom: String?,
        beginTsTo: String?,
        offset: Int,
        limit: Int,
    ): ECLiveRooms {
        // Offset and limit are passed straight through for paging; text is the room type.
        val beginTs = if (!beginTsFrom.isNullOrEmpty() || !beginTsTo.isNullOrEmpty()) "${beginTsFrom}-$beginTsTo" else null
        return getPublicAPIService().getLiveRooms(
            hostId = "me",
            status = status?.ifEmpty { null },
            beginTs = beginTs,
            sortBy = "-beginTs",
            fields = "stats",
            offset = offset.takeIf { it > 0 },
            limit = limit.takeIf { it > 0 },
            type = text?.ifEmpty { null },
        )
    }

    // Creates a candidate room when no room exists and the lookup reported no errors.
    suspend fun getMyWorkspaceLiveRoom(): ECLiveRoom {
        val utils = ECSuperTimeUtils
        val begin = utils.getIsoInstantStringFromEpochSecond(0L)
        val end = utils.getIsoInstantStringFromEpochSecond(utils.getCurrentTime())
        // An empty status becomes null in getMyLiveRooms, so a workspace room with any status is
        // found.
        val liveRooms = getMyLiveRooms("workspace", "", begin, end, 0, 1)
        val room = liveRooms.rooms?.firstOrNull()
        val errors = liveRooms.errors
        return when {
            // When no room comes back and the lookup reported errors, the else branch throws
            // IllegalStateException.
            room == null && (errors == null || errors.isEmpty()) ->
                createLiveRoom(ECLiveRoom.newCandidateRoomRequestModel())
            room != null -> room
            else -> error("room is null")
        }
    }

    suspend fun getNevecCategory(categoryId: String): NevecCategory? {
        // The shared cache is checked first. On a miss a single node is fetched, and a response
        // without data gives null.
        return getNevecCategoryFromCache(categoryId) ?:
            getNevecCategoryEgsService().getNode(categoryId).data
    }

    /**
     * The post category history kept in the preferences, as nevec category paths; a category
     * whose path cannot be read is left out.
     */
    suspend fun getNevecCategoryHistory(): List<List<NevecCategory>>? =
        PreferenceUtils.getAllPostCategoryHistory()?.mapNotNull { category ->
            getNevecCategoryPath(category.id)
        }

    suspend fun getNevecCategoryPath(categoryId: String?): List<NevecCategory>? {
        // A null or empty id gives null without a request.
        return if (categoryId.isNullOrEmpty()) {
            null
        } else {
            getNevecCategoryEgsService().getPath(categoryId).data
        }
    }

    suspend fun getNevecChildCategories(categoryId: String?): List<NevecCategory>? {
        // A null or empty id gives null. Id "0" is served from the preloaded top categories; any
        // other id is resolved from the cache only.
        return if (categoryId.isNullOrEmpty()) {
            null
        } else {
            getTopLevelNevecCategories(categoryId) ?: getResolvedNevecChildCategories(categoryId)
        }
    }

    suspend fun getNotificationPreferences(): NotificationPreferences? {
        val publicAPIService = getPublicAPIService()
        val notificationPreferences = publicAPIService.getNotificationPreferences()
        return notificationPreferences
    }

    suspend fun getOrderInfo(orderId: String, isCriticalRead: Boolean? = null, isArchived: Boolean = false): AucOrder? {
        val capybaraService = getCapybaraService()
        val orderInfo = capybaraService.getOrderInfo(orderId, isCriticalRead, isArchived)
        return orderInfo
    }

    suspend fun getOrderRatingInfo(orderId: String): AucOrderRatingInfo? {
        val capybaraService = getCapybaraService()
        val orderRatingInfo = capybaraService.getOrderRatingInfo(orderId)
        return orderRatingInfo
    }

    suspend fun getOrders(
        role: String,
        startInstant: Instant? = null,
        endInstant: Instant? = null,
        orderStatus: AucOrderParams.OrderStatus? = null,
        paymentStatus: AucOrderParams.PaymentStatus? = null,
        shippingStatus: List<AucOrderParams.ShippingStatus>? = null,
        paymentTypes: List<AucOrderParams.PaymentType>? = null,
        shippingTypes: List<AucOrderParams.ShippingType>? = null,
        queryType: AucOrderParams.QueryType? = null,
        queryContext: String? = null,
        escrowStatus: AucOrderParams.EscrowStatus? = null,
        ratingStatus: AucOrderParams.RatingStatus? = null,
        sellerRemarkFlag: AucOrderParams.SellerRemark? = null,
        offset: Int? = null,
        limit: Int? = null,
        sortBy: AucOrderParams.SortBy? = null,
        archive: Boolean = false,
        criticalRead: Boolean = false,
        showHidden: Boolean = false
    ): AucOrders? {
        val capybaraService = getCapybaraService()
        // Instants are sent through toString, which gives their ISO-8601 form. Enum lists are
        // comma-joined by value, so two shipping statuses with values a and b go out as "a,b".
        // Null filters are sent as null.
        val orders = capybaraService.getOrders(
            role,
            startInstant?.toString(),
            endInstant?.toString(),
            orderStatus?.value,
            paymentStatus?.value,
            shippingStatus?.joinToString(",") { it.value },
            paymentTypes?.joinToString(",") { it.value },
            shippingTypes?.joinToString(",") { it.value },
            queryType?.value,
            queryContext,
            escrowStatus?.value,
            ratingStatus?.value,
            sellerRemarkFlag?.value,
            offset,
            limit,
            sortBy?.value,
            archive,
            criticalRead,
            showHidden
        )
        return orders
    }

    suspend fun getOrdersCount(userId: String): Int {
        val publicAPIService = getPublicAPIService()
        val orderCount = publicAPIService.getOrderCount(userId)
        // A response without a count gives 0.
        return orderCount.count ?: 0
    }

    suspend fun getPriceComparison(): MNCPriceCompareResult {
        // The listener resumes the continuation, and cancelling the coroutine cancels the request.
        return suspendCancellableCoroutine<MNCPriceCompareResult?> { cancellableContinuation ->
            val request = MNCPartnerPopularProductDataSource().load(
                PriceCompareResultListener(cancellableContinuation)
            )
            cancellableContinuation.invokeOnCancellation {
                request.cancel()
            }
        }!!
    }

    suspend fun getPrismBrowsingHistory(
        @IntRange(from = 0) offset: Int,
        @IntRange(from = 0, to = 30) limit: Int
    ): PrismBrowsingHistory? {
        val prismService = getPrismService()
        val result = prismService.getBrowsingHistory(offset = offset, limit = limit)
        // The body is parsed from its byte stream by the V2 parser, then turned into browsing
        // history.
        val prismBrowsingHistory = MNCPrismResultParser().parseV2(result.byteStream())
        return prismBrowsingHistory.toPrismBrowseHistory()
    }

    suspend fun getPrismCategoryProfile(): PrismPropertyProfile {
        val prismService = getPrismService()
        return prismService.getPersonalInformation(propertyId = "categoryProfile")
    }

    suspend fun getPrismPopularItems(
        @IntRange(from = 0) pageSize: Int,
    ): PrismPopularItems {
        val prismService = getPrismService()
        // The query values are fixed here; use closes the body once parsing ends, even when the
        // parser throws.
        prismService.getPopularItems(count = pageSize, adsId = "auction", idaId = 3, idaPage = 3, sellCount = 10).use {
            val prismPopularItems = MNCPrismResultParser().parseV2(it.byteStream())
            return prismPopularItems.toPrismPopularItems()
        }
    }

    suspend fun getPrismRecommendedSellers(limit: Int = 20): PrismRecommendedSellers {
        val prismService = getPrismService()
        return prismService.getRecommendedSellers(limit = limit)
    }

    // region Prism Stream
    suspend fun getPrismRelatedListings(listingId: String): MNCPrismResult {
        // Fixed query values for the auction related feed, from offset 0 with 30 results; use
        // closes the body after parsing.
        val responseBody = getPrismService().getRelatedListings(listingId, "auction", "vv", 0, 30)

        return responseBody.use { MNCPrismResultParser().parseV2(it.byteStream()) }
    }

    suspend fun getPrismStreamItems(
        @IntRange(from = 0) offset: Int,
        @IntRange(from = 20, to = 200) limit: Int
    ): PrismStream {
        // Ad positions come from PrismService.defaultAdPositions, and paging from the arguments.
        val responseBody = getPrismService().getStreamWithAds(
            "mobileNativeAds",
            PrismService.defaultAdPositions,
            "discovery",
            "ga",
            "auction",
            offset,
            limit
        )
        return responseBody.use {
            val parseResult = MNCPrismResultParser().parseV2(it.byteStream())
            // The parser's req value is kept next to the parse result in the returned stream.
            PrismStream(parseResult.req, parseResult)
        }
    }
    // end region

    // region Capybara
    suspend fun getRatingComments(): List<AucComment> {
        return getCapybaraService().getRatingComments()
    }

    suspend fun getRatingInfo(ecid: String): RatingInfo {
        // Read without cookie.
        return getCapybaraService(false).getRatingInfo(ecid)
    }

    suspend fun getShippingComments(ecid: String): List<AucComment> {
        return getCapybaraService().getShippingComments(ecid)
    }

    suspend fun getShippingRules(ecid: String): AucShippingRules {
        // Read without cookie.
        return getCapybaraService(false).getShippingRules(ecid)
    }

    suspend fun getSocialPackageInfo(sellerEcid: String): SocialPackageInfo {
        // Read without cookie; a response without a package gives a default package.
        return getCapybaraService(false).getSocialPackageInfo(sellerEcid).socialPackage ?: SocialPackageInfo()
    }

    @Throws(ApiRequestException::class)
    suspend fun getStarSellers(withDetail: Boolean, @IntRange(from = 0, to = 10) detailCount: Int,
        @IntRange(from = 0, to = 5) listingCount: Int): ECDesignSellers? {
        // A cached result is returned whatever the arguments say, so withDetail and the counts
        // matter only when the cache is empty.
        return getStarSellersFromCache() ?: getStarSellersFromApi(withDetail, detailCount, listingCount)
    }

    suspend fun getStorePromotions(ecid: String): List<AucPromotion> {
        return getCapybaraService().getStorePromotions(ecid)
    }
    // end region

    // region Prism Category
    suspend fun getSuggestedNevecCategories(title: String, limit: Int): List<List<NevecCategory>>? {
        // A blank title gives null without a request.
        if (title.isBlank()) {
            return null
        }

        val body = PrismCategorySuggestionBody(title)

        // Only the first `limit` suggested ids are resolved; ids without a category path are skipped
        return getPrismService().getCategorySuggestion(body).catIds
            ?.take(limit)
            ?.mapNotNull { catId -> getNevecCategoryPath(catId) }
    }
    // end region

    // region GW
    /** Returns null when the check request fails. */
    suspend fun getRegionBlockCheck(): RegionBlockCheckResponse? {
        // Any failure, including a thrown request, gives null.
        return runCatching { getGwService().getRegionBlockCheck() }.getOrNull()
    }
    // end region

    // region Uther
    suspend fun getSearchProductsByIds(
        productIds: List<String>,
        spaceId: String,
        superProperty: ECSuperProperty? = null
    ): List<MNCProduct> {
        // An empty list gives an empty result without a request.
        if (productIds.isEmpty()) {
            return emptyList()
        }
        val params = mapOf(
            "productIds" to productIds.joinToString(","),
            "spaceId" to spaceId
        )
        // Only ECSuperProperty.Shopping selects the "shopping" path; null or any other property
        // uses "auction".
        val property = if (superProperty == ECSuperProperty.Shopping) "shopping" else "auction"
        val responseBody = getUtherService().getProductsByIds(property, params.toMutableMap())
        return withContext(Dispatchers.IO) {
            responseBody.use { MNCPrismResultParser().parseV2(it.byteStream()).products }
        }
    }

    suspend fun getStores(storeIds: List<String>, spaceId: String): UtherStores {
        // An empty list throws IllegalArgumentException before any request.
        if (storeIds.isEmpty()) {
            throw IllegalArgumentException("argument \"storeIds\" can not be empty")
        }
        val params = mapOf(
            "storeIds" to storeIds.joinToString(","),
            "spaceId" to spaceId
        )
        return getUtherService().getStores(params.toMutableMap())
    }
    // end region

    // region Public API
    @Throws(ApiRequestException::class)
    suspend fun getSocketLiveMessages(chatRoomId: String, offset: Int, limit: Int): SocketLiveMessages {
        val response = getPublicAPIService().getLiveMessages(
            chatRoomId = chatRoomId,
            limit = limit,
            offset = offset
        )
        val body = response.body()
        // A failure, or a success without a body, throws with the errors parsed from the error
        // body.
        if (!response.isSuccessful || body == null) {
            throw ApiRequestException(response.getErrors())
        }
        return body
    }
    // end region

    // 熱門關鍵字搜尋詞
    suspend fun getTrendingHotKeywords(isForce: Boolean): ECTrendingHotKeywords? {
        // A forced call skips the cache; otherwise a cached result ends the call.
        if (!isForce) {
            getTrendingHotKeywordsFromCache()?.let {
                return it
            }
        }

        return getEcSearchService()
            .getTrendingHotKeywords(
                vertical = "auction",
                fetchBy = "hourly",
                level = "detail"
            ).also { hotKeywords ->
                if (hotKeywords != null) {
                    // Every non-null network result replaces the cached copy, forced or not.
                    cacheTrendingHotKeywords(hotKeywords)
                }
            }
    }

    // get user info
    // if ecid = @me, need to login
    suspend fun getUserInfo(ecid: String = "@me", useCache: Boolean = false): UserInfo {
        // Only "@me" needs the login cookie. Other users can be read without it and may be served
        // from or written to the cache.
        val needToLogin = (ecid == "@me")

        if (useCache && !needToLogin) {
            // The cache is read on the main dispatcher, and a miss goes on to the network.
            val userInfoFromCache = withContext(Dispatchers.Main) {
                getUserInfoFromCache(ecid)
            }
            if (userInfoFromCache != null) {
                return userInfoFromCache
            }
        }

        (getCapybaraService(needToLogin).getUserInfo(ecid)).let { userInfo ->
            if (!needToLogin) {
                // A fetched profile of another user gets the requested ecid written onto it before
                // it is cached. The current user's profile is neither changed nor cached.
                userInfo.ecid = ecid
                AuctionDataCacheManager.setUserInfo(ecid, userInfo)
            }
            return userInfo
        }
    }

    suspend fun getUserInformation(ecid: String): AucInformationOfUsers.UserInformation {
        // Returns the first entry. An empty list makes first() throw NoSuchElementException, and a
        // missing list throws IllegalStateException.
        getInformationOfUsers(listOf(ecid)).userInfos?.let {
            return it.first()
        }
        throw IllegalStateException("can not get seller detail")
    }

    // 取評價列表
    suspend fun getUserRatings(
        ecid: String,
        type: AucRatingType,
        role: AucUserRole?,
        offset: Int?
    ): AucRatings? {
        // AucRatingType.None is sent as no type filter; the role and offset go through as given,
        // null included.
        return getCapybaraService().getUserRatings(
            ecid,
            type.takeIf { it != AucRatingType.None }?.value,
            role?.value,
            offset
        )
    }

    suspend fun imageSearch(
        id: String,
        url: String
    ): ImageSearchUtherProducts {

        val parameterMap = mapOf(
            "id" to id,
            "url" to url
        )
        val requestBody = GraphQLPostBody(parameterMap)
        val response = getGraphQLService().imageSearch(requestBody)
        // Without data, the call throws with the server's errors when there are any, and a bare
        // exception otherwise.
        return response.data?.data ?: response.errorList.takeUnless { it.isNullOrEmpty() }?.let {
            throw ApiRequestException(it)
        } ?: throw ApiRequestException()
    }
    suspend fun insertYDHTLog(ydhtData: ECYDHTData): Boolean {
        ydhtData.toJson().let {
            // An empty serialization is rejected with an ApiRequestException of type 2 before any
            // request.
            if (it.isEmpty()) {
                val e = ApiRequestException()
                e.type = 2
                e.description =
                    "invalid parameter, the given \"ECYDHTData\" can not be serialized correctly"
                throw e
            }

            val body = GraphQLPostBody(
                mapOf(
                    "data" to it,
                    "insert" to true
                )
            )

            val response = getGraphQLService().getUserSignInLog(body)
            // The data's isOK() is the result. Without data, the call throws with the server's
            // errors when there are any, and a bare exception otherwise.
            return response.data?.data?.isOK() ?: response.errorList.takeUnless { errorList ->
                errorList.isNullOrEmpty()
            }?.let { errorList ->
                throw ApiRequestException(errorList)
            } ?: throw ApiRequestException()
        }
    }

    // 確認是否有追釣某個使用者
    // HTTP Statue 204:已追釣, 其他:沒有追釣
    @Throws(ApiRequestException::class)
    suspend fun isBoothFollowed(ecid: String): Boolean {
        val response = getCapybaraService().isBoothFollowed(ecid)
        return if (response.code() == 204) {
            true
        } else {
            // Any status other than 204 is read as not followed, unless an error body parses, in
            // which case that error is thrown.
            val error = response.getError()
            if (error != null) {
                throw ApiRequestException(listOf(error))
            } else {
                false
            }
        }
    }

    // renew wssid -> modify listing
    suspend fun modifyListing(
        listingId: String,
        postDataModel: AucPostDataModel
    ):AucPostListingResult?  {
        // The wssid is renewed first; a failed renewal is swallowed, and the modify request still
        // goes out.
        renewAccountWssid()
        return getCapybaraService().modifyListing(listingId, postDataModel)
    }

    // cached result first, otherwise ask the server
    @Throws(ApiRequestException::class)
    suspend fun perform2ndLoginChallengeCheck(): SecondLoginChallengeResult? {
        // The cache path yields only a passed result, and the API path either passes or throws, so
        // a returned result is always a pass.
        return get2ndLoginChallengeResultFromCache() ?: get2ndLoginChallengeResultFromApi()
    }

    // bidWay can not be BidWay.UNKNOWN
    suspend fun postBid(
        listingId: String,
        bidWay: ECProductHelper.BidWay,
        qty: Int,
        price: Int
    ): ECPostResponseBase {
        // UNKNOWN is rejected with IllegalArgumentException before any request.
        if (bidWay == ECProductHelper.BidWay.UNKNOWN) {
            throw IllegalArgumentException(
                "parameter \"bidWay\" can not be BidWay.UNKNOWN"
            )
        }

        // Quantity, price and the bid way's code are all sent as strings.
        val jsonObject = JsonObject().apply {
            addProperty("quantity", qty.toString())
            addProperty("price", price.toString())
            addProperty("type", bidWay.code.toString())
        }
        return getMAPIService().postBid(listingId, jsonObject)
    }

    suspend fun postCampaignsToChatRoom(
        peerUserId: String,
        channelId: String,
        message: String
    ): List<Campaign> {
        // The peer, the channel and the message go in one body.
        val bodyParam = SendCampaignsToChatRoomBody(peerUserId, channelId, message)
        return getPublicAPIService().postCampaignsToChatRoom(bodyParam)
    }

    /**
     * Increments the given count field of a live room listing.
     *
     * @param roomId
     * @param roomListingId
     * @param field
     * @throws Exception
     */
    suspend fun postLiveListingCount(
        roomId: String,
        roomListingId: String,
        field: String
    ) {
        // The body is {"listing": {}}, and the field named by the caller is sent with the
        // operation "increment".
        val updateBody = JsonObject().apply {
            add("listing", JsonObject())
        }
        val response = getPublicAPIService().updateLiveListingCount(
            roomListingId, roomId, field, "increment", updateBody
        )
        // A failure throws the parsed error; success returns nothing.
        if (!response.isSuccessful) {
            throw response.getException()
        }
    }

    suspend fun postRatingForOrder(
        orderId: String,
        ratingType: AucRatingType,
        content: String
    ): Response<Unit> {
        // The rating type is sent as its value, next to the content.
        val bodyParam = AucPostRatingBody(ratingType.value, content)
        return getCapybaraService().postRatingForOrder(orderId, bodyParam)
    }

    suspend fun postTracks(coServerName: String, coServerName2: String): CookiesDataModel {
        // The wssid is renewed before the track post; failures of the renewal are swallowed.
        renewAccountWssid()
        val body = JsonObject()
        body.addProperty("co_servername", coServerName)
        body.addProperty("co_servername2", coServerName2)
        return getPublicAPIService().postTrack(body)
    }

    /**
     * Publish a ec listing
     * @param postDataModel - Listing to be published
     * @return com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
     */
    suspend fun publishListing(postDataModel: AucPostDataModel): AucPostListingResult {
        // The wssid is renewed before publishing, in the same way as in modifyListing.
        renewAccountWssid()
        return getCapybaraService().publishListing(postDataModel)
    }

    suspend fun putLastAccessedTs() {
        // Sends the current time from ECSuperTimeUtils as the last-accessed value.
        val currentTime = ECSuperTimeUtils.getCurrentTime()
        getPublicAPIService().putLastAccessedTs(currentTime)
    }

    /**
     * Register a free advertisement
     *
     * @param freeAdvertisementTableId - the free ad's tableId
     * @param listingId        - the listing which will bind to the free ad
     * @return FreeAdvertisement - the registered advertisement
     * @throws Exception
     */
    suspend fun registerFreeAdvertisement(
        freeAdvertisementTableId: String,
        listingId: String
    ): FreeAdvertisement {
        // The body carries only the listing id and the table id.
        val body = FreeAdvertisement()
        body.listingId = listingId
        body.freeAdTableId = freeAdvertisementTableId
        return getPublicAPIService().registerFreeAdvertisement(body)
    }

    /**
     * Remove a item from watchlist
     *
     * @param productId - the id of item
     * @throws Exception
     */
    suspend fun removeFromWatchlist(productId: String): HashMap<String, Any> {
        // The map is built locally after the request returns without throwing: an empty
        // ECFollowedItem, the product id and is_like = false.
        getCapybaraService().removeFromWatchlist(productId)
        val itemInfo = HashMap<String, Any>()
        itemInfo["like_item"] = ECFollowedItem()
        itemInfo["product_id"] = productId
        itemInfo["is_like"] = false
        return itemInfo
    }

    suspend fun removeLiveRoomListings(roomId: String, ids: List<String>) {
        // Blank ids are dropped before joining, so ["a", " ", "b"] is sent as "a,b".
        val assetIds = ids.filter { it.isNotBlank() }.joinToString(",")
        val response = getPublicAPIService().removeLiveListings(roomId, assetIds)
        if (!response.isSuccessful) {
            throw response.getException()
        }
    }

    suspend fun renewAccountWssid() {
        // Any Throwable from the refresh is swallowed, so callers go on with whatever wssid they
        // already had.
        try {
            AucAccountManager.getInstance().refreshWssId()
        } catch (ignore: Throwable) {
            "Renew account wssid failed: $ignore"
        }
    }

    suspend fun replyRatingOfOrder(orderId: String, content: String): Response<Unit> {
        renewAccountWssid()
        // A failure while building the body is turned into ApiRequestException with table name
        // reply_rating.
        val body = try {
            JsonObject().apply {
                addProperty("content", content)
            }
        } catch (jx: Exception) {
            throw ApiRequestException().apply {
                this.tableName = "reply_rating"
                this.description = "failed to add property"
            }
        }
        return getCapybaraService().replayRatingOfOrder(orderId, body)
    }


    suspend fun sendCriteoEvent(mappingId : String, data: JsonObject) {
        // Any failure of the event call is swallowed by runCatching, so callers never see an error
        // from it.
        runCatching {
            getCriteoService().sendEvent(mappingId, data)
        }
    }

    suspend fun shelveItem(listingId: String): AucShelveListingResult {
        // first() throws NoSuchElementException if the server returns an empty list.
        return shelveItems(listOf(listingId)).first()
    }

    suspend fun showOrHideTradingInfoForOrder(orderId: String, isHidden: Boolean): Response<Unit> {
        // The body is {"hidden": isHidden}.
        return getCapybaraService().showOrHideTradingInfoForOrder(orderId, JsonObject().apply {
            addProperty("hidden", isHidden)
        })
    }

    suspend fun subscribeBooth(ecid: String) {
        getCapybaraService().subscribeBooth(ecid)
    }

    suspend fun unfollowBooth(ecid: String): HashMap<String, Any> {
        getCapybaraService().unfollowBooth(ecid)
        // The map is built locally after the request returns without throwing, with is_like =
        // false.
        return  hashMapOf(
            "result" to true,
            "seller_id" to ecid,
            "is_like" to false
        )
    }

    suspend fun unshelveItem(listingId: String): AucShelveListingResult {
        return unshelveItems(listOf(listingId)).first()
    }

    suspend fun unsubscribeBooth(ecid: String) {
        getCapybaraService().unsubscribeBooth(ecid)
    }

    @Throws(ApiRequestException::class)
    suspend fun updateEcLiveHost(liveHost: ECLiveHost, hostId: String): ECLiveHost {
        // A successful response with no body also throws, with the parsed errors.
        val response = getPublicAPIService().updateLiveHost(hostId, liveHost)
        return response.body().takeIf { response.isSuccessful } ?: throw ApiRequestException(response.getErrors())
    }

    suspend fun updateLiveRoom(liveRoom: ECLiveRoom): ECLiveRoom {
        // A null or empty id is rejected with an ApiRequestException of type 2 before any request.
        if (liveRoom.id.isNullOrEmpty()) {
            throw ApiRequestException().apply {
                type = 2
                description = "Undefined [id]"
            }
        }
        return getPublicAPIService().updateLiveRoom(liveRoom.id, liveRoom)
    }

    suspend fun updateLiveRoomListingOrdinal(roomId: String, listingId: String, roomOrdinal: Int): Int {
        val response = getPublicAPIService().updateLiveListingOrdinal(listingId, roomId, JsonObject().apply {
            addProperty("roomOrdinal", roomOrdinal)
        })
        if (response.isSuccessful) {
            // The new ordinal is read from the "roomOrdinal" field of the body; a missing field
            // throws IllegalStateException.
            return checkNotNull(response.body()?.getAsInt("roomOrdinal")) { "Can't get new roomOrdinal" }
        } else {
            throw response.getException()
        }
    }

    suspend fun updateNotificationPreference(notificationPreferences: List<NotificationPreference>): NotificationPreferences {
        val postData = JsonObject()
        // Entries with a null or empty key are skipped. push and email are added only when
        // non-null, so a preference with only push set gives {"key": {"push": true}}.
        notificationPreferences.forEach {
            val key = it.key
            if (!key.isNullOrEmpty()) {
                val item = JsonObject().apply {
                    it.push?.run {
                        addProperty("push", this)
                    }
                    it.email?.run {
                        addProperty("email", this)
                    }
                }
                postData.add(key, item)
            }
        }
        return getPublicAPIService().updateNotificationPreferences(postData)
    }

    suspend fun uploadListingImage(filePath: String): CapybaraImageUploadResult {
        // Sends the intent "listing".
        return uploadImage(filePath, "listing")
    }

    suspend fun uploadQnaImage(filePath: String): CapybaraImageUploadResult {
        return uploadImage(filePath, "qna")
    }

    suspend fun uploadLiveBroadcastImage(filePath: String): CapybaraImageUploadResult {
        return uploadImage(filePath, "live")
    }

    fun ResponseBody.getAucError(): AucError? {
        // Reads through copyString, then parses the copy as one AucError.
        return GsonUtils.fromJson<AucError>(this.copyString(), ECSuperGsonRegistry.gson)
    }

    @Suppress("UNCHECKED_CAST")
    fun ResponseBody.getErrors(): List<ECError> {
        return try {
            GsonUtils.fromJson(charStream(), ECErrors::class.java, ECSuperGsonRegistry.gson)?.errors ?: emptyList()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            emptyList()
        }
    }

    @Deprecated("call ApiClient directly", ReplaceWith("ApiClient"))
    @JvmStatic
    fun getInstance(): ApiClient = this

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockCapybaraService(mockCapybaraService: CapybaraService?) {
        ApiClient.mockCapybaraService = mockCapybaraService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockCmsGson(gson: Gson?) {
        mockCmsGson = gson
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    internal fun setMockCriteoService(mockCriteoService: CriteoService?) {
        ApiClient.mockCriteoService = mockCriteoService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    internal fun setMockGraphQLService(mockGraphQLService: GraphQLService?) {
        ApiClient.mockGraphQLService = mockGraphQLService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    internal fun setMockGwService(mockGwService: GWService?) {
        ApiClient.mockGwService = mockGwService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    internal fun setMockMAPIService(mockMAPIService: MAPIService?) {
        mockMapiService = mockMAPIService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    internal fun setMockNevecCategoryEgsService(service: NevecCategoryEgsService?) {
        mockNevecCategoryEgsService = service
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockPrismService(mockPrismService: PrismService?) {
        ApiClient.mockPrismService = mockPrismService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockPublicAPIService(mockPublicAPIService: PublicAPIService?) {
        ApiClient.mockPublicAPIService = mockPublicAPIService
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun setMockUtherService(mockUtherService: UtherService?) {
        ApiClient.mockUtherService = mockUtherService
    }
}


/**
 * Version segment passed by getBroadcastSubscribeState.
 */
private const val API_V2 = "v2"

private const val QUERY_CUPID_TYPE = "cupid.type"
private const val QUERY_BROADCAST_ID = "bc_id"
private const val QUERY_BUYEE_OTHER_BROADCAST_SIZE = 10

internal const val QUERY_ALL_STORE_INCLUDES = "all_store_includes"

/**
 * Hits key used by getBoothSellingChartsProducts.
 */
private const val QUERY_ENTRY_KEY_HITS = "hits"

private const val QUERY_RECOMMEND_MAX_HISTORY = "max_history"
private const val QUERY_RECOMMEND_REF = "ref"

private const val QUERY_ID = "id"
/**
 * Query keys and the sort value of the booth selling-charts request.
 */
private const val QUERY_STORE_ID = "storeId"
private const val QUERY_SORT = "sort"
private const val QUERY_SORT_VALUE_BS = "bestselling"
private const val QUERY_SPACE_ID = "spaceId"

/**
 * Paging keys of getBoothListingsWithCustomFields; custom fields with the same names override
 * them.
 */
private const val SEARCH_QUERY_KEY_OFFSET = "offset"
private const val SEARCH_QUERY_KEY_HITS = "hits"

/**
 * Number of hits asked for by getBoothSellingChartsProducts.
 */
private const val BOOTH_SELLING_CHARTS_PRODUCTS_SIZE = 10
/**
 * getBooths rejects more ids than this with IllegalStateException before any request.
 */
private const val MAX_BOOTH_BATCH_COUNT = 20

private const val DEFAULT_BROADCAST_COUNT = 10
private const val DEFAULT_RECOMMEND_MAX_HISTORY = 10
internal const val MAX_PRODUCT_GROUP_BATCH_COUNT = 20

// region CONST
private const val BOOTH_RELATED_LISTINGS_SPACE_ID = 964310632L
// endregion
