package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.IntRange
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartBody
import com.yahoo.mobile.client.android.ecauction.models.AucAddToCartType
import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeywords
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLPostBody
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object ApiClient {

    var mockUtherService: UtherService? = null

    /**
     * Built on first access, not when ApiClient loads.
     */
    private val utherService: Lazy<UtherService> = lazy { utherServiceInitializer }

    @Throws(ApiRequestException::class)
    private suspend fun getStarSellersFromApi(
        withDetail: Boolean,
        @IntRange(0, 10L) detailCount: Int,
        @IntRange(0, 5L) listingCount: Int
    ): ECDesignSellers? {

        // The counts go out as strings while withDetail stays a Boolean.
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
        // A failed request is logged and yields null, while a response that arrives without data
        // throws. Callers can tell "request failed" apart from "server answered with no data".
        return if (result.isSuccess) {
            val response = result.getOrNull()
            val data = response?.data?.data
            if (data != null) {
                // Stored so getStarSellersFromCache can return this result later.
                cacheCmsDesignContent(data)
                data
            } else {
                val errorList = response?.errorList
                // Carries the server's error list when it sent one, otherwise a bare
                // ApiRequestException.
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

    private fun getStarSellersFromCache(): ECDesignSellers? {
        return CacheUtils.getCache(CacheUtils.CacheConfig.DesignSellers).let {
            // A missing or empty cache entry gives null without calling the JSON parser.
            if (it.isNullOrEmpty()) {
                null
            } else {
                GsonUtils.fromJson(it, ECSuperGsonRegistry.gson)
            }
        }
    }

    private fun getTopLevelNevecCategories(categoryId: String): List<NevecCategory>? {
        // Only the root id "0" maps to the preloaded top-level list. Any other id gives null.
        return if (categoryId == "0") CategoryData.topNevecCategories else null
    }

    private fun getTrendingHotKeywordsFromCache(): ECTrendingHotKeywords? {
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
        // Completes before the shelve request is sent.
        renewAccountWssid()
        // Ids go as one comma-separated value, e.g. ["11", "22"] becomes "11,22".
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
        // Completes before the unshelve request is sent.
        renewAccountWssid()
        return getCapybaraService().unshelveItems(
            listingIds.joinToString(",")
        )
    }

    private suspend fun uploadImage(filePath: String, intent: String): CapybaraImageUploadResult {
        val file = File(filePath)
        // The subtype comes from the file extension, e.g. "a/photo.png" gives "image/png".
        val mediaType = "image/${file.extension}".toMediaType()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", file.name, file.asRequestBody(mediaType))
            .addFormDataPart("imageIntent", intent)
            .build()

        val responseBody = getCapybaraService().uploadImage(requestBody)

        // Parsed with the Capybara-specific Gson, not ECSuperGsonRegistry.
        return AucGsonRegistry.getGsonForCapybaraApi().fromJson(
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
        quantity: Int,
        cartType: AucAddToCartType
    ) {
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
        cartType: AucAddToCartType
    ) {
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
        val params = JsonObject().apply {
            addProperty("roomId", roomId)
            addProperty("appListingId", listingId)
        }
        val response = getPublicAPIService().addLiveRoomListing(params)
        response.body().let {
            // Needs both a successful status and a non-null body. Otherwise the response's errors
            // are thrown as ApiRequestException.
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
        // An empty content throws IllegalStateException before any request is made.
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
}
