package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BoothSubscriptionStatus
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeState
import com.yahoo.mobile.client.android.ecauction.models.BuyeeList
import com.yahoo.mobile.client.android.ecauction.models.CartList
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.network.retrofit.CapybaraService
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.MNCExtraCriteriaFactory
import com.yahoo.mobile.client.android.libs.ecmix.chat.TDSCallbackAdapter
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.TDSCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Response

private const val API_V2 = "v2"

private const val QUERY_CUPID_TYPE = "cupid.type"
private const val QUERY_BROADCAST_ID = "bc_id"
private const val QUERY_BUYEE_OTHER_BROADCAST_SIZE = 10

internal const val QUERY_ALL_STORE_INCLUDES = "all_store_includes"

private const val QUERY_ENTRY_KEY_HITS = "hits"

private const val QUERY_RECOMMEND_MAX_HISTORY = "max_history"
private const val QUERY_RECOMMEND_REF = "ref"

private const val QUERY_ID = "id"
private const val QUERY_STORE_ID = "storeId"
private const val QUERY_SORT = "sort"
private const val QUERY_SORT_VALUE_BS = "bestselling"
private const val QUERY_SPACE_ID = "spaceId"

private const val SEARCH_QUERY_KEY_OFFSET = "offset"
private const val SEARCH_QUERY_KEY_HITS = "hits"

private const val BOOTH_SELLING_CHARTS_PRODUCTS_SIZE = 10
private const val MAX_BOOTH_BATCH_COUNT = 20

private const val DEFAULT_BROADCAST_COUNT = 10
private const val DEFAULT_RECOMMEND_MAX_HISTORY = 10
internal const val MAX_PRODUCT_GROUP_BATCH_COUNT = 20
object ApiClient {

    private fun getCapybaraService(kompliance1: Boolean = false, kompliance2: Boolean = false): CapybaraService {
        return getService(kompliance1, kompliance2, CapybaraService::class.java)
    }

    suspend fun getBestSellingRanking(
        productId: String,
        bucketId: String?,
        spaceId: String
    ): MNCBestSellingRanking {
        // Fails fast with IllegalStateException on an empty productId, before any request is sent.
        check(productId.isNotEmpty()) {
            "productId can't be empty"
        }
        val result = getUtherService().getBestSellingRankings(productId, bucketId, spaceId)

        // The request above runs on the caller's dispatcher; only the mapping of the ranking
        // result is moved to IO.
        return withContext(Dispatchers.IO) {
            result.bestSellingRankings(bucketId)
        }
    }

    suspend fun getBoothAboutMe(ecid: String): BoothAboutMe = getCapybaraService(false).getBoothAboutMe(ecid)

    suspend fun getBoothInfo(ecid: String): BoothInfo = getCapybaraService(false).getBoothInfo(ecid)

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
            // Seller and category are set first; the default filter set is then applied and
            // updated from the same builder conditions.
            seller = MNCSeller.buildSeller(sellerSearchBuilder(sellerId))

            category = MNCCategory.buildCategory(categorySearchBuilder(categoryId, categoryLevel))

            applyDefaultFilterSet()
            filterSet.updateFilter(
                MNCUiFilter.buildUiFilter(
                    searchConditionFilter()
                )
            )
        }
        // Custom fields are added after offset and hits, so a custom "offset" or "hits" key
        // replaces the paging values. For example, offset 0 with customFields {"hits" to "5"} asks
        // for 5 hits whatever count is.
        val params = mutableMapOf(
            SEARCH_QUERY_KEY_OFFSET to offset.toString(),
            SEARCH_QUERY_KEY_HITS to count.toString()
        ).apply { putAll(customFields) }
        sc.extraCriteria = MNCExtraCriteriaFactory.withDefaults(MNCExtraCriteria(), params)
        sc.spaceId = spaceId

        // The cancel handle from load is tied to the coroutine, so cancelling the caller also
        // cancels the search request. The result arrives through searchCallback, which resumes
        // cont.
        cont.invokeOnCancellation(searchRequestCancel(MNCDefaultSrpDataSource().load(sc, searchCallback(cont))))
    }

    suspend fun getBoothSellingChartsProducts(sellerId: String, spaceId: String): List<MNCProduct> {
        val params = mapOf(
            QUERY_STORE_ID to sellerId,
            QUERY_SPACE_ID to spaceId,
            QUERY_ENTRY_KEY_HITS to BOOTH_SELLING_CHARTS_PRODUCTS_SIZE.toString(),
            QUERY_SORT to QUERY_SORT_VALUE_BS
        )
        val result = getUtherService().getInStoreProductsByIds(params)
        return withContext(Dispatchers.IO) {
            result.sellingChartsProducts()
        }
    }

    suspend fun getBoothSubscriptionStatus(ecid: String): BoothSubscriptionStatus {
        val response: Response<JsonObject> = getCapybaraService().getBoothSubscriptionStatus(ecid)
        // Any status other than 200 throws, including other 2xx codes.
        if (response.code() != 200) throw response.getException()
        // A 200 with no body passes a null string to the parser.
        return GsonUtils.fromJson<BoothSubscriptionStatus>(response.body()?.toString(), gson = ECSuperGsonRegistry.gson)
    }

    suspend fun getBooths(ids: List<String>): List<Booth> {
        // More than 20 ids throws IllegalStateException before any request; callers must split
        // larger lists into batches of at most 20. An empty list is allowed.
        check(ids.size <= MAX_BOOTH_BATCH_COUNT) {
            "the max count of the given ids to request is $MAX_BOOTH_BATCH_COUNT"
        }

        // Stores rejected by boothFilter are dropped, so the result can be shorter than ids and
        // cannot be matched to them by index.
        return getCapybaraService(false).getStores(ids).asSequence().filter(boothFilter).map(boothMapper).toList()
    }

    suspend fun getBroadcastSubscribeState(): BroadcastSubscribeState =
        getPublicAPIService().getBroadcastSubscribeState(API_V2, AucAccountManager.getInstance().getEcid()).broadcast

    suspend fun getBuyeeList(): BuyeeList = getPublicAPIService().getBuyeeList()
    suspend fun getBuyeeListByCatId(catId:String): BuyeeList = getPublicAPIService().getBuyeeListByCategoryId(catId)


    suspend fun getBuyerCampaigns(
        ecid: String?,
        cupidCampaignsType: CupidCampaignsType?,
        includeAllStore: Boolean
    ): ECCupidCampaigns = getPublicAPIService().getBuyCampaigns(
        includeAllStore,
        type = cupidCampaignsType?.value,
        ecid = ecid
    )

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
                chatMessageCancel(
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
                        TDSCallbackAdapter(cont)
                    )
                )
            )
        }
}
