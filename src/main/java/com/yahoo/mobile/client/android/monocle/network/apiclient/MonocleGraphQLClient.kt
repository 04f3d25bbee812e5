/*
 * Turns calls on an injected GraphQLService into callback-style requests for catalogue, store,
 * search-assist, promotion and coupon data. Each public method builds its request arguments (a
 * GqlRequestBody wrapper, a GqlBodyBuilder body or comma-joined id strings) and hands the service
 * call to the shared execute helper. It passes an anonymous IMNCApiCallback and returns the UUID
 * that execute produces. On success the raw payload is unwrapped, or run through a converter into
 * app-level models, before it reaches the optional ResponseListener. On failure the status code
 * and message are forwarded unchanged. The class keeps no mutable state beyond the service
 * reference, and a null listener still issues the request but drops its outcome.
 */
package com.yahoo.mobile.client.android.monocle.network.apiclient

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionResult
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCSmartSearchAssistResult
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlBodyBuilder
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCategoryData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponStatusResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponStatusResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlAuctionPromotionResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCrumb
import com.yahoo.mobile.client.android.monocle.model.gql.GqlProductListingRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlProductListingResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotionRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotionResultData
import com.yahoo.mobile.client.android.monocle.model.gql.GqlRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSellerRequestBody
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSellerResultData
import com.yahoo.mobile.client.android.monocle.model.assist.AssistWithCategoryResult
import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.converter.AssistResponseConverter
import com.yahoo.mobile.client.android.monocle.network.converter.GqlAuctionPromotionResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.GqlProductListingResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.GqlPromotionResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.GqlSellerConverter
import com.yahoo.mobile.client.android.monocle.network.converter.GqlSellerResultConverter
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.GraphQLService

import java.util.UUID

/**
 * Every method returns the UUID from execute, so callers can keep it as a handle for the request
 * they started.
 */
internal class MonocleGraphQLClient(private val graphQLService: GraphQLService) {

    /**
     * The productId and crumb travel in the GraphQL body, wrapped as GqlDynamicCouponRequestBody
     * inside GqlRequestBody, while the cookie goes to the service as a separate argument.
     */
    fun acquireDynamicCoupon(cookie: String, productId: String, crumb: String, listener: ResponseListener<GqlDynamicCouponResult?>?) : UUID {
        val gqlBody = GqlRequestBody(GqlDynamicCouponRequestBody(productId, crumb))
        return execute(graphQLService.acquireDynamicCoupon(cookie, gqlBody), object : IMNCApiCallback<GqlDynamicCouponResultData> {
            override fun onSuccess(response: GqlDynamicCouponResultData) {
                // The listener receives response.result as it is, and its type allows null, so a
                // success callback does not guarantee a coupon result.
                listener?.onSuccess(response.result)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    /**
     * The only input is the property string, which is passed straight to the service with no
     * request body built here.
     */
    fun getAuctionPromotions(property: String, listener: ResponseListener<MNCSearchResult>?) : UUID {
        return execute(graphQLService.getAuctionPromotions(property), object : IMNCApiCallback<GqlAuctionPromotionResultData> {
            override fun onSuccess(response: GqlAuctionPromotionResultData) {
                val res = response.result
                // A null result is replaced with an empty MNCSearchResult. The listener therefore
                // always gets a non-null search result on success, and callers must check for
                // empty content rather than null.
                val result = res?.let { GqlAuctionPromotionResultConverter(it).toSearchResult() } ?: MNCSearchResult()
                listener?.onSuccess(result)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getCategory(id: String, property: String, listener: ResponseListener<GqlCategoryData>?) : UUID {
        // The request body is assembled as a key/value set with exactly the keys "id" and
        // "property", and the service receives the built object.
        val reqBody = GqlBodyBuilder()
                .add("id", id)
                .add("property", property)
                .build()
        return execute(graphQLService.getCategory(reqBody), object : IMNCApiCallback<GqlCategoryData> {
            override fun onSuccess(response: GqlCategoryData) {
                // The GqlCategoryData payload is forwarded without any conversion, so listeners
                // work with the GraphQL model type directly.
                listener?.onSuccess(response)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getComparisonCrumb(cookie: String, listener: ResponseListener<String?>?) : UUID {
        return execute(graphQLService.getComparisonCrumb(cookie), object : IMNCApiCallback<GqlCrumb> {
            override fun onSuccess(response: GqlCrumb) {
                // A response whose ok flag is false is still reported through onSuccess, but with
                // null. Callers must treat a null crumb as "no crumb" rather than wait for
                // onFailure.
                if (response.ok) {
                    listener?.onSuccess(response.crumb)
                } else {
                    listener?.onSuccess(null)
                }
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getDynamicCouponStatus(cookie: String, productIds: List<String>, listener: ResponseListener<GqlDynamicCouponStatusResult?>?) : UUID {
        // The ids are sent as one comma-separated string, for example ["a", "b"] becomes "a,b". An
        // empty list becomes an empty string.
        return execute(graphQLService.getDynamicCouponStatus(cookie, productIds.joinToString(",")), object : IMNCApiCallback<GqlDynamicCouponStatusResultData> {
            override fun onSuccess(response: GqlDynamicCouponStatusResultData) {
                listener?.onSuccess(response.result)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    /**
     * The three id lists and the cookie may be null, and the lists default to null. Because
     * listener comes after parameters with defaults, callers that skip any of those parameters
     * must pass listener by name.
     */
    fun getProductListing(cookie: String?, spaceId: String, auctionIds: List<String>? = null, storeIds: List<String>? = null, shoppingIds: List<String>? = null, listener: ResponseListener<List<MNCProduct>>?) : UUID {
        val gqlBody = GqlRequestBody(GqlProductListingRequestBody(spaceId, auctionIds, storeIds, shoppingIds))
        return execute(graphQLService.getProductListing(cookie, gqlBody), object : IMNCApiCallback<GqlProductListingResultData> {
            override fun onSuccess(response: GqlProductListingResultData) {
                // Unlike the search methods, response.result is handed to the converter without a
                // null fallback. Whatever GqlProductListingResultConverter does with it decides
                // what the listener receives.
                listener?.onSuccess(GqlProductListingResultConverter(response.result).convertProducts())
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getPromotionSearchWithProducts(keyword: String, property: String, spaceId: String, offset: Int? = null, hits: Int? = null, listener: ResponseListener<MNCPromotionResult>?) : UUID {
        // Only offset and hits are passed by name. That ties them to the request body's parameters
        // of the same names rather than to their position.
        val gqlBody = GqlRequestBody(GqlPromotionRequestBody(keyword, property, spaceId, offset = offset, hits = hits))
        return execute(graphQLService.getPromotionSearchWithProducts(gqlBody), object : IMNCApiCallback<GqlPromotionResultData> {
            override fun onSuccess(response: GqlPromotionResultData) {
                val res = response.result
                // A missing result becomes an empty MNCPromotionResult, so success always delivers
                // a non-null object.
                val result = res?.let { GqlPromotionResultConverter(it).toPromotionResult() } ?: MNCPromotionResult()
                listener?.onSuccess(result)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getSearchAssistWithCategory(property: String,
                                    query: String,
                                    hits: Int? = null,
                                    categoryId: String? = null,
                                    recommendCategoryLevels: List<Int>? = null,
                                    recommendCategoryHits: Int? = null,
                                    spaceId: String? = null,
                                    listener: ResponseListener<MNCSuggestionResult>?) : UUID {
        // The service takes query before property, the reverse of this method's own parameter
        // order. Any change here must keep that swap in mind. All the optional filters are passed
        // through as null when absent.
        return execute(graphQLService.getSearchAssistWithCategory(query, property, hits, categoryId,
                recommendCategoryLevels, recommendCategoryHits, spaceId),
                object : IMNCApiCallback<AssistWithCategoryResult> {
            override fun onSuccess(response: AssistWithCategoryResult) {
                // The searchAssistWithCategory part of the response is converted into an
                // MNCSuggestionResult; the rest of the response object is not read here.
                listener?.onSuccess(AssistResponseConverter(response.searchAssistWithCategory).toSuggestionResult())
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getSmartCollectionThemes(listener: ResponseListener<Map<String, List<MNCSmartCollectionTheme>>?>?) : UUID {
        // The service already yields the final map type, possibly null, so the callback just
        // relays it. An absent map arrives at the listener as null, not as an empty map.
        return execute(graphQLService.getSmartCollectionThemes(), object : IMNCApiCallback<Map<String, List<MNCSmartCollectionTheme>>?> {
            override fun onSuccess(response: Map<String, List<MNCSmartCollectionTheme>>?) {
                listener?.onSuccess(response)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

        })
    }

    fun getSmartSearchAssist(property: String,
                             keywords: String,
                             cid: String? = null,
                             clv: Int? = null,
                             listener: ResponseListener<MNCSmartSearchAssistResult>?) : UUID {
        // The clv value is sent as its decimal string, for example 3 becomes "3". A null clv stays
        // null, as does a null cid.
        return execute(graphQLService.getSmartSearchAssist(property, keywords, cid, clv?.toString()), object : IMNCApiCallback<MNCSmartSearchAssistResult> {
            override fun onSuccess(response: MNCSmartSearchAssistResult) {
                // The MNCSmartSearchAssistResult from the service reaches the listener
                // unconverted.
                listener?.onSuccess(response)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getStoresByIds(storeIds: List<String>,
                       property: String,
                       spaceId: String,
                       listener: ResponseListener<List<MNCSeller>?>?) : UUID {
        // The store ids are joined with commas the same way as the coupon-status ids, and property
        // and spaceId follow as separate arguments.
        return execute(graphQLService.getStoresByIds(storeIds.joinToString(","), property, spaceId), object : IMNCApiCallback<GqlSellerResultData> {
            override fun onSuccess(response: GqlSellerResultData) {
                // A missing result or a missing stores list reaches convertSellers as null, so the
                // list the listener receives is whatever the converter returns for null input.
                listener?.onSuccess(GqlSellerConverter().convertSellers(response.result?.stores))
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    fun getStoresByKeyword(keyword: String,
                           property: String,
                           spaceId: String,
                           sort: String? = null,
                           offset: Int? = null,
                           hits: Int? = null,
                           listener: ResponseListener<MNCSearchResult>?) : UUID {
        // The arguments are passed to GqlSellerRequestBody by position in the order keyword,
        // property, spaceId, sort, offset, hits. Reordering that constructor would silently swap
        // values.
        val gqlBody = GqlRequestBody(GqlSellerRequestBody(keyword, property, spaceId, sort, offset, hits))
        return execute(graphQLService.getStoresByKeyword(gqlBody), object : IMNCApiCallback<GqlSellerResultData> {
            override fun onSuccess(response: GqlSellerResultData) {
                val res = response.result
                // As in the other search calls, a null result becomes an empty MNCSearchResult, so
                // the listener is never given null on success.
                val result = res?.let { GqlSellerResultConverter(it).toSearchResult() } ?: MNCSearchResult()
                listener?.onSuccess(result)
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }
}
