/*
 * Wraps the Uther service calls for shopping ads, merchants, products, hot-sale items, featured
 * items and best-selling items, and turns each response into an MNCSearchResult. Suspend methods
 * wait for the service result directly and throw through error() when the body is null. Callback
 * methods build a request, hand it to the execute extension and return the UUID it yields. They
 * pass failures to the optional listener unchanged and convert successes before passing them on.
 * Base Uther results go through UtherMerchantResultConverter or UtherSearchResultConverter, uther3
 * results through UtherSearchResultConverterV3, and several methods accept only one
 * MNCAppProperty.
 */
package com.yahoo.mobile.client.android.monocle.network.apiclient

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.AdType
import com.yahoo.mobile.client.android.monocle.criteria.uther.UtherCriteriaBuilder
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult
import com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult as UtherBaseSearchResult
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.converter.UtherMerchantResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherSearchResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherSearchResultConverterV3
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.UtherService
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.util.UUID

/**
 * Holds only the injected service and keeps no state between calls, so its methods need no
 * particular call order.
 */
internal class MonocleUtherClient(
    private val utherApiService: UtherService
) {
    /**
     * Sends keyword ads as the SearchKeyword ad type, with a null spaceId sent as an empty string.
     * A null body throws IllegalStateException instead of yielding an empty result.
     */
    suspend fun getShoppingAdsByKeyword(conditionData: MNCSearchConditionData): MNCSearchResult {
        val utherResponse = utherApiService.getShoppingAds(
            keyword = conditionData.searchableKeyword,
            spaceId = conditionData.spaceId ?: "",
            adType = AdType.SearchKeyword.value,
        )
        return UtherSearchResultConverterV3(utherResponse ?: error("response body is null")).toSearchResult()
    }

    fun getMerchantList(property: MNCAppProperty,
                        conditionData: MNCSearchConditionData,
                        listener: ResponseListener<MNCSearchResult>?): UUID {
        // Merchant criteria come from a fresh UtherCriteriaBuilder on each call, so no parameters
        // carry over from earlier requests.
        val queryParams = UtherCriteriaBuilder().buildForSearchMerchant(property, conditionData).getQueryParams()
        return utherApiService.getMerchantList(queryParams).execute(
            object : IMNCApiCallback<UtherBaseSearchResult> {
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    // With a null listener the request still runs, but both failure and success
                    // are dropped.
                    listener?.onFailure(statusCode, errorMsg)
                }

                override fun onSuccess(response: UtherBaseSearchResult) {
                    listener?.onSuccess(UtherMerchantResultConverter(response)
                        .toSearchResult())
                }
            }
        )
    }

    fun getProductList(property: MNCAppProperty,
                       conditionData: MNCSearchConditionData,
                       listener: ResponseListener<MNCSearchResult>?): UUID {
        val queryParams = UtherCriteriaBuilder().buildForSearchProduct(property, conditionData).getQueryParams()
        val responseData = utherApiService.getProductList(queryParams)

        // The converter's offset is read back from the built query parameters rather than from
        // conditionData, so it matches what was sent. A missing or non-numeric value falls back to
        // 0; for example "20" gives 20 and "abc" gives 0.
        val offset = queryParams["offset"]?.toIntOrNull() ?: 0

        return responseData.execute(
            object : IMNCApiCallback<UtherBaseSearchResult> {
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    listener?.onFailure(statusCode, errorMsg)
                }

                override fun onSuccess(response: UtherBaseSearchResult) {
                    listener?.onSuccess(UtherSearchResultConverter(response, offset, conditionData)
                        .toSearchResult())
                }
            }
        )
    }

    /**
     * Hits come from conditionData.limit, onlyInStock is sent as null, and the test-store flag is
     * sent as 1 when enabled and 0 otherwise.
     */
    fun getHotSaleForFeebee(conditionData: MNCSearchConditionData, listener: ResponseListener<MNCSearchResult>?): UUID {
        return utherApiService.getHotSaleForFeebee(
            keyword = conditionData.searchableKeyword,
            spaceId = conditionData.spaceId ?: "",
            hits = conditionData.limit,
            onlyInStock = null,
            isTestStoreIncluded = if (MNCConfigManager.isTestStoreIncluded) 1 else 0
        ).execute(
            object : IMNCApiCallback<UtherSearchResult> {
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    listener?.onFailure(statusCode, errorMsg)
                }

                override fun onSuccess(response: UtherSearchResult) {
                    // The converter is given offset 0 together with conditionData.
                    listener?.onSuccess(UtherSearchResultConverterV3(response, 0, conditionData)
                        .toSearchResult())
                }
            }
        )
    }

    fun getFeaturedProductsByTaxonomy(property: MNCAppProperty,
                                      conditionData: MNCSearchConditionData,
                                      listener: ResponseListener<MNCSearchResult>?): UUID {
        // Only Sas is supported; any other property throws IllegalStateException before a request
        // is built.
        when (property) {
            MNCAppProperty.Sas -> {
                // requireNotNull throws IllegalArgumentException when either the category or its
                // id is null.
                val categoryId = requireNotNull(conditionData.category?.id)
                return utherApiService.getFeaturedProductsByTaxonomy(
                    property = "shopping",
                    taxonomyId = categoryId,
                    limit = 8
                ).execute(
                    object : IMNCApiCallback<UtherSearchResult> {
                        override fun onFailure(statusCode: Int, errorMsg: String) {
                            listener?.onFailure(statusCode, errorMsg)
                        }

                        override fun onSuccess(response: UtherSearchResult) {
                            // Only the response reaches this converter, with no offset or
                            // conditionData.
                            listener?.onSuccess(UtherSearchResultConverterV3(response).toSearchResult())
                        }
                    }
                )
            }
            else -> {
                throw IllegalStateException("Unsupported property: $property")
            }
        }
    }

    fun getFeaturedProductsByCategory(property: MNCAppProperty,
                                      conditionData: MNCSearchConditionData,
                                      listener: ResponseListener<MNCSearchResult>?): UUID {
        // Like the taxonomy lookup, this accepts only Sas, uses the fixed "shopping" property and
        // requests at most 8 items.
        when (property) {
            MNCAppProperty.Sas -> {
                val categoryId = requireNotNull(conditionData.category?.id)
                // Both the category id and level must be present; a null in either throws
                // IllegalArgumentException before any request.
                val level = requireNotNull(conditionData.category?.level)
                // The offset goes only to the converter together with conditionData; the request
                // itself carries no offset.
                val offset = conditionData.offset
                return utherApiService.getFeaturedProductsByCategory(
                    property = "shopping",
                    categoryId = categoryId,
                    categoryLevel = level.toInt(),
                    limit = 8
                ).execute(
                    object : IMNCApiCallback<UtherSearchResult> {
                        override fun onFailure(statusCode: Int, errorMsg: String) {
                            listener?.onFailure(statusCode, errorMsg)
                        }

                        override fun onSuccess(response: UtherSearchResult) {
                            listener?.onSuccess(UtherSearchResultConverterV3(response, offset, conditionData).toSearchResult())
                        }
                    }
                )
            }
            else -> {
                throw IllegalStateException("Unsupported property: $property")
            }
        }
    }

    /**
     * Only Auction is supported; other properties throw IllegalStateException through error().
     */
    suspend fun getBestSellingProductsByType(property: MNCAppProperty,
                                             conditionData: MNCSearchConditionData): MNCSearchResult {
        when (property) {
            MNCAppProperty.Auction -> {
                // The ranking must sit in extraCriteria under "bestSellingRanking". If the key is
                // absent or holds another type, the safe cast yields null and the call fails with
                // "missing bestSellingRanking".
                val bestSellingRanking =
                    conditionData.extraCriteria?.get("bestSellingRanking") as? MNCBestSellingRanking
                        ?: error("missing bestSellingRanking")
                val response = utherApiService.getBestSellingProductsByType(
                    property = "auction",
                    currentVersion = bestSellingRanking.currentVersion,
                    dataSourceType = bestSellingRanking.dataSourceType.value,
                    dataSourceValue = bestSellingRanking.dataSourceValue,
                    spaceId = conditionData.spaceId ?: "",
                    bucketId = bestSellingRanking.bucketId
                )
                // A null body raises IllegalStateException, which propagates out of this suspend
                // call.
                return UtherSearchResultConverterV3(response ?: error("response body is null")).toSearchResult()
            }
            else -> {
                error("Unsupported property: $property")
            }
        }
    }

    suspend fun getBestSellingProducts(
        property: MNCAppProperty,
        conditionData: MNCSearchConditionData
    ): MNCSearchResult {
        // Only Auction is handled; any other property throws IllegalStateException before a
        // request is made.
        when(property){
            MNCAppProperty.Auction -> {
                // An empty keyword or category id is sent as null rather than as an empty string.
                // Hits are read from extraCriteria["hits"] and become null unless the stored value
                // is an Int.
                val response = utherApiService.getBestSellingProducts(
                    property = "auction",
                    keyword = conditionData.keyword?.takeIf { it.isNotEmpty() },
                    categoryId = conditionData.category?.id?.takeIf { it.isNotEmpty() },
                    hits = conditionData.extraCriteria?.get("hits") as? Int,
                    offset = conditionData.offset,
                    spaceId = conditionData.spaceId ?: ""
                )
                // As in the other suspend methods, a missing body raises IllegalStateException
                // instead of returning an empty result.
                return UtherSearchResultConverterV3(response ?: error("response body is null")).toSearchResult()
            } else -> {
            throw IllegalStateException("Unsupported property: $property")
            }
        }
    }
}
