package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.PrismCategorySuggestionBody
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages
import com.yahoo.mobile.client.android.ecauction.models.UtherStores
import com.yahoo.mobile.client.android.ecauction.models.prism.PrismStream
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("Unused", "BlockingMethodInNonBlockingContext")
object ApiClient {

    // region Prism Stream
    suspend fun getPrismRelatedListings(listingId: String): MNCPrismResult {
        val responseBody = getPrismService().getRelatedListings(listingId, "auction", "vv", 0, 30)

        // `use` closes the response body once parsing finishes or throws.
        return responseBody.use { MNCPrismResultParser().parseV2(it.byteStream()) }
    }

    suspend fun getPrismStreamItems(
        @IntRange(from = 0) offset: Int,
        @IntRange(from = 20, to = 200) limit: Int
    ): PrismStream {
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
            // The stream keeps the parser's request value alongside the full parse result.
            PrismStream(parseResult.req, parseResult)
        }
    }
    // end region

    // region Capybara
    suspend fun getRatingComments(): List<AucComment> {
        return getCapybaraService().getRatingComments()
    }

    suspend fun getRatingInfo(ecid: String): RatingInfo {
        return getCapybaraService(false).getRatingInfo(ecid)
    }

    suspend fun getShippingComments(ecid: String): List<AucComment> {
        return getCapybaraService().getShippingComments(ecid)
    }

    suspend fun getShippingRules(ecid: String): AucShippingRules {
        return getCapybaraService(false).getShippingRules(ecid)
    }

    suspend fun getSocialPackageInfo(sellerEcid: String): SocialPackageInfo {
        return getCapybaraService(false).getSocialPackageInfo(sellerEcid).socialPackage
    }

    @Throws(ApiRequestException::class)
    suspend fun getStarSellers(withDetail: Boolean, @IntRange(from = 0, to = 10) detailCount: Int,
        @IntRange(from = 0, to = 5) listingCount: Int): ECDesignSellers? {
        // The cache is checked first and the API is called only when it returns null, so on a
        // cache hit the detail and listing counts have no effect.
        return getStarSellersFromCache() ?: getStarSellersFromApi(withDetail, detailCount, listingCount)
    }

    suspend fun getStorePromotions(ecid: String): List<AucPromotion> {
        return getCapybaraService().getStorePromotions(ecid)
    }
    // end region

    // region Prism Category
    suspend fun getSuggestedNevecCategories(title: String, limit: Int): List<List<NevecCategory>>? {
        // A blank title returns null without calling the service, so callers can tell "not asked"
        // apart from an empty suggestion list.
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
        return runCatching { getGwService().getRegionBlockCheck() }.getOrNull()
    }
    // end region

    // region Uther
    suspend fun getSearchProductsByIds(
        productIds: List<String>,
        spaceId: String,
        superProperty: ECSuperProperty?
    ): List<MNCProduct> {
        // An empty id list returns an empty result without sending a request.
        if (productIds.isEmpty()) {
            return emptyList()
        }
        val params = mapOf(
            "productIds" to productIds.joinToString(","),
            "spaceId" to spaceId
        )
        // Every value other than Shopping, including null, selects "auction".
        val property = if (superProperty == ECSuperProperty.Shopping) "shopping" else "auction"
        val responseBody = getUtherService().getProductsByIds(property, params)
        // Reading the byte stream blocks, so parsing runs on the IO dispatcher; `use` closes the
        // body afterwards, even if parsing throws.
        return withContext(Dispatchers.IO) {
            responseBody.use { MNCPrismResultParser().parseV2(it.byteStream()).products }
        }
    }

    suspend fun getStores(storeIds: List<String>, spaceId: String): UtherStores {
        // Unlike the product lookup, an empty store id list is rejected with an exception instead
        // of returning an empty result.
        if (storeIds.isEmpty()) {
            throw IllegalArgumentException("argument \"storeIds\" can not be empty")
        }
        val params = mapOf(
            "storeIds" to storeIds.joinToString(","),
            "spaceId" to spaceId
        )
        return getUtherService().getStores(params)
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
        // A failed status and a successful response with no body are both reported as
        // ApiRequestException.
        if (!response.isSuccessful || body == null) {
            throw ApiRequestException(response.getErrors())
        }
        return body
    }
    // end region
}
