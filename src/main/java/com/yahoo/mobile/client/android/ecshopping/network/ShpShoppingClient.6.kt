package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSimilarItemCategories
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionCategories
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpGqlShoppingException
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

// This file is part of the shopping client class and holds its companion accessor and
// its product, promotion, flagship and category queries. Members used here but declared elsewhere:
//   @Volatile private var sShoppingClient: ShpShoppingClient?
//   constructor ShpShoppingClient()
@StabilityInferred(parameters = 0)
class ShpShoppingClient : ECSuperAccountStatusListener {

    suspend fun getPromotionDetail(
        promotionId: String,
        promotionType: String,
        expandFields: List<String>,
        viewCode: String?
    ): ShpPromotionDetail {
        // LinkedHashMap keeps the parameters in insertion order.
        val queryParams = LinkedHashMap<String, String>()
        if (expandFields.isNotEmpty()) {
            // For example, ["a", "b"] becomes "a,b". An empty list omits the parameter entirely.
            queryParams["expandFields"] = expandFields.joinToString(",")
        }
        // A null or empty viewCode is left out of the query.
        if (!viewCode.isNullOrEmpty()) {
            queryParams["viewCode"] = viewCode
        }
        return ShpShoppingApiClient.getInstance().mapiService.getPromotionDetail(promotionId, promotionType, queryParams)
    }

    fun getPromotionPackModule(request: ShpPromotionPackModuleRequest): Flow<ShpPromotionsPackModule> {
        return flow { emit(ShpShoppingApiClient.getInstance().mapiService.getPromotionPackModule(request)) }
            .flowOn(Dispatchers.IO)
    }

    fun getPromotionProducts(
        promotionId: String,
        promotionType: String,
        deliveryType: ShpDeliveryType,
        sortType: ShpConstants.PromotionSortType,
        offset: Int,
        limit: Int,
        categoryLevel: ShpConstants.CategoryLevel?,
        categoryId: Int?,
        taxonomyId: Int?,
        viewCode: String?
    ): Flow<ShpPromotionProducts> {
        val queryParams = LinkedHashMap<String, String>().apply {
            put("deliveryType", deliveryType.toString())
            put("offset", offset.toString())
            put("limit", limit.toString())
            put("sort", sortType.toString())
            put("productStatus", ShpPromotionProductStatus.CART_BUY.toString())
            categoryLevel?.let { put("categoryLevel", it.toString()) }
            categoryId?.let { put("categoryId", it.toString()) }
            // taxonomyId is sent only when positive, but any non-null value, even 0, still adds
            // taxonomyPath below. For example, taxonomyId = 0 gives no taxonomyId parameter, yet
            // expandFields is "includedGifts,giftChoices,imageSet,taxonomyPath".
            if (taxonomyId != null && taxonomyId > 0) {
                put("taxonomyId", taxonomyId.toString())
            }
            if (!viewCode.isNullOrEmpty()) {
                put("viewCode", viewCode)
            }
            val expandFields = mutableListOf("includedGifts", "giftChoices", "imageSet")
            taxonomyId?.let {
                expandFields.add("taxonomyPath")
            }
            put("expandFields", expandFields.joinToString(","))
        }
        return flow { emit(ShpShoppingApiClient.getInstance().mapiService.getPromotionProducts(promotionId, promotionType, queryParams)) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Get recommended flagships, or an empty list when the request fails.
     */
    suspend fun getRecommendedFlagships(@IntRange(from = 0) limit: Int): List<ShpFlagship> {
        // Any exception, including cancellation, yields an empty list, as does a null flagships
        // value.
        return runCatching {
            val body = GraphQLBodyBuilder().add("offset", 0).add("limit", limit).build()
            ShpShoppingApiClient.getInstance().graphQLService.getPersonalBrands(ShpAccountManager.getInstance().fullCookies, body).flagships
        }.getOrNull() ?: emptyList()
    }

    suspend fun getRedeemPointCampaigns(productId: String): ShpRedeemPointCampaignsResult {
        return ShpShoppingApiClient.getInstance().mapiService.getRedeemPointCampaigns(productId)
    }

    suspend fun getSimilarProductAllowedCategoryList(): ShpSimilarItemCategories.ItemCategory? {
        val cacheString = ShpPreferenceUtils.getSimilarProductAllowedCategoriesCacheString()

        // If cache string is not empty and able to be converted to item category data, return it directly.
        if (!cacheString.isNullOrEmpty()) {
            try {
                // Only JsonSyntaxException is caught here; any other parsing error propagates to
                // the caller.
                return Gson().fromJson(cacheString, ShpSimilarItemCategories.ItemCategory::class.java)
            } catch (e: JsonSyntaxException) {
                // Unreadable cache; fall through to the request.
            }
        }

        // Fetch allowed category list data from server, and get the first category item.
        val result = runCatching {
            val response = ShpShoppingApiClient.getInstance().graphQLService.getSimilarItemCategories()
            response.categories?.firstOrNull()
        }
        // Only a successful request is cached, so a failure is retried on the next call. A null
        // first category also succeeds and is stored as Gson's JSON for null.
        if (result.isSuccess) {
            result.getOrNull().run {
                ShpPreferenceUtils.setSimilarProductAllowedCategoriesCacheString(Gson().toJson(this))
            }
        }

        // Rethrows the request failure to the caller. A missing or empty category list returns
        // null.
        return result.getOrThrow()
    }

    fun getSubCategory(catId: Int, catLv: Int): Flow<List<ShpCategory>> {
        val builder = GraphQLBodyBuilder().add("id", catId.toString()).add("level", catLv.toString())
        // The body is built again on each collection. Errors end the flow without emitting.
        return flow { emit(ShpShoppingApiClient.getInstance().graphQLService.getAllSubCategory(builder.build()).categories) }.map { shpCategories ->
            shpCategories.map(MapiCategory::toShpCategory)
        }.catch {
            // Errors end the flow without emitting.
        }
    }

    fun getProductMsg(
        productId: String,
        taxonomyCateLv2: String,
        taxonomyCateLv3: String?,
        taxonomyCateLv4: String?
    ): Flow<ShpProductMsgData> {
        // Logged-out users get one empty message at once and no request is made. The logged-in
        // path below never emits an empty message.
        if (!ShpAccountManager.getInstance().isLogin) {
            return flow {
                emit(ShpProductMsgData(""))
            }
        }
        val body = GraphQLBodyBuilder()
            .add("gdId", productId)
            .add("propertyId", "644506")
            .add("cateLv2", taxonomyCateLv2)

        // Absent category levels are omitted from the body rather than sent as null.
        taxonomyCateLv3?.let {
            body.add("cateLv3", it)
        }

        taxonomyCateLv4?.let {
            body.add("cateLv4", it)
        }

        return flow {
            emit(mapiService.getProductMsg(body.build()))
        }.map { response ->
            response.data ?: ShpProductMsgData("")
        }.filter { productMsg ->
            productMsg != ShpProductMsgData("")
        }
    }

    fun getPromoCovers(): Flow<ShpPromoCovers> {
        return flow {
            emit(ShpShoppingApiClient.getInstance().mapiService.getPromoCovers(0))
        }.flowOn(Dispatchers.IO)
            .catch {
                // Errors end the flow without emitting.
            }
    }

    fun getProductPromises(): Flow<ShpProductPromises> {
        // A cached value is returned without a request. postValue stores the fetched value
        // asynchronously, so a call made right after may still fetch again.
        return ShpDataCacheManager.getInstance().productItemPromisesLiveData.value?.let {
            flowOf(it)
        } ?: flow {
            emit(ShpShoppingApiClient.getInstance().mapiService.getProductPromises())
        }.onEach { value ->
            ShpDataCacheManager.getInstance().productItemPromisesLiveData.postValue(value)
        }
    }

    fun getPromotionCategories(id: String?): Flow<ShpPromotionCategories> {
        // A null id is sent as an empty string.
        return flow { emit(ShpShoppingApiClient.getInstance().mapiService.getPromotionCategories(id ?: "")) }
            .flowOn(Dispatchers.IO)
    }

    suspend fun getProductBundles(productId: String, extraFields: Array<String>): ShpProduct {

        // An empty extraFields array sends "extra" as an empty string.
        val body = GraphQLBodyBuilder().add("id", productId).add("fields", "+detailDescription,+productBundleAddOns,+images,+specialTags").add("extra", extraFields.joinToString(",")).build()
        // The product is returned only when it is present and the response has no errors.
        // Otherwise the first error's message is thrown, and that message is null when there are
        // no errors.
        ShpShoppingApiClient.getInstance().graphQLApiService.getProductBundle(ShpAccountManager.getInstance().fullCookies, body).run {
            data?.product?.let {
                if (!hasError()) {
                    return it
                }
            }
            throw ShpGqlShoppingException(errors?.first()?.message)
        }
    }

    suspend fun getProductRawHtml(productId: String): ShpProduct = ShpShoppingApiClient.getInstance().getMapiServiceWithToken().getProductBundles(ShpAccountManager.getInstance().fullCookies, productId, "detailDescription", mapOf())

    companion object {
        fun getInstance(): ShpShoppingClient {
            // The second null check inside the lock keeps two threads that both saw null from each
            // creating an instance; only the first to enter the lock stores one.
            return sShoppingClient ?: synchronized(this) {
                sShoppingClient ?: ShpShoppingClient().also {
                    sShoppingClient = it
                }
            }
        }
    }
}
