package com.yahoo.mobile.client.android.monocle.network.apiclient

import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.FeebeeService
import com.yahoo.mobile.client.android.monocle.pricecomparison.criteria.FeebeeCriteriaBuilder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeePopularKeywords
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProductClickBody
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSearchResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSimilarProductCount
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter.FeebeeSearchResultConverter
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import okhttp3.ResponseBody
import java.util.UUID

/**
 * API communication client calling the endpoints on Feebee Search.
 */
class MonocleFeebeeClient(
    private val feebeeService: FeebeeService
) {
    /**
     * An utility function to calculate the offset of product list.
     *
     * @param params query parameters passed to API
     * @return the offset of product list
     */
    private fun getProductOffset(params: Map<String, String>): Int {
        // A missing or non-numeric page counts as page 1, and pageSize falls back to 20. Example:
        // page 3 with pageSize 20 gives offset 40, and page 1 gives 0.
        val page = params.get("page")?.toIntOrNull() ?: 1
        val pageSize = params.get("pageSize")?.toIntOrNull() ?: 20
        return (page - 1) * pageSize
    }

    /**
     * Get a List of group GTIN Products through Feebee Search API
     *
     * @param conditionData MNCPartnerSearchCriteria to build the conditions of request
     * @param listener required for handling Success/Failed Callbacks
     * @return UUID of API request
     */
    fun getGroupProducts(
        conditionData: MNCPartnerSearchConditionData,
        listener: ResponseListener<MNCPriceCompareResult>?
    ): UUID {
        // A new builder is created on every call. The params are kept so the offset on success
        // comes from the same query that was sent.
        val criteriaBuilder = FeebeeCriteriaBuilder()
        val params = criteriaBuilder.buildGroupProductCriteria(conditionData).getQueryParams()
        val call = feebeeService.getGroupProducts(params)
        // The UUID from execute identifies this request. A null listener still sends the request,
        // but both outcomes are then dropped.
        return call.execute(object : IMNCApiCallback<FeebeeSearchResult> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: FeebeeSearchResult) {
                // The offset and conditionData go to the converter, so result positions follow the
                // requested page.
                val offset = getProductOffset(params)
                listener?.onSuccess(FeebeeSearchResultConverter(response, offset, conditionData)
                    .toPriceCompareResult())
            }
        })
    }

    /**
     * Get a list of Popular Keywords
     */
    fun getPopularKeywords(listener: ResponseListener<List<String>>?): UUID {
        val call = feebeeService.getPopularKeywords()
        return call.execute(object : IMNCApiCallback<FeebeePopularKeywords> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: FeebeePopularKeywords) {
                // A null keyword list becomes an empty list, so the success callback never
                // receives null.
                listener?.onSuccess(response.keywords ?: listOf())
            }
        })
    }

    /**
     * Get a list of Popular Products
     */
    fun getPopularProducts(listener: ResponseListener<MNCPriceCompareResult>?): UUID {
        // No params are built here. This request has no paging input.
        val call = feebeeService.getPopularProducts()
        return call.execute(object : IMNCApiCallback<FeebeeSearchResult> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: FeebeeSearchResult) {
                // No offset or conditionData is passed. The converter is used with its defaults
                // for the popular list.
                listener?.onSuccess(FeebeeSearchResultConverter(response).toPriceCompareResult())
            }
        })
    }

    /**
     * Get a List of Products through Feebee Search API
     *
     * @param conditionData MNCPartnerSearchCriteria to build the conditions of request
     * @param listener required for handling Success/Failed Callbacks
     * @return UUID of API request
     */
    fun getProducts(
        conditionData: MNCPartnerSearchConditionData,
        listener: ResponseListener<MNCPriceCompareResult>?
    ): UUID {
        val criteriaBuilder = FeebeeCriteriaBuilder()
        // Same flow as getGroupProducts, except the criteria come from buildProductCriteria and
        // the request goes to the products endpoint.
        val params = criteriaBuilder.buildProductCriteria(conditionData).getQueryParams()
        val call = feebeeService.getProducts(params)
        return call.execute(object : IMNCApiCallback<FeebeeSearchResult> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: FeebeeSearchResult) {
                val offset = getProductOffset(params)
                listener?.onSuccess(FeebeeSearchResultConverter(response, offset, conditionData)
                    .toPriceCompareResult())
            }
        })
    }

    /**
     * Get the number of similar products of the entered title
     *
     * @param encodedTitle title of the product you are looking for
     * @param price price of the product you are looking for
     * @param listener required for handling Success/Failed Callbacks
     * @return UUID of API request
     */
    fun getSimilarProductCount(
        encodedTitle: String,
        price: Int,
        listener: ResponseListener<Int>?
    ): UUID {
        // The title is passed through unchanged. Any encoding must already have been applied by
        // the caller.
        val call = feebeeService.getSimilarProductCount(encodedTitle, price)

        return call.execute(object : IMNCApiCallback<FeebeeSimilarProductCount> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: FeebeeSimilarProductCount) {
                // Only the count is forwarded, not the rest of the response model.
                listener?.onSuccess(response.similarProductCount)
            }
        })
    }

    /**
     * Get a List of Similar Products through Feebee Search API
     *
     * @param conditionData MNCPartnerSearchCriteria to build the conditions of request
     * @param listener required for handling Success/Failed Callbacks
     * @return UUID of API request
     */
    fun getSimilarProducts(
        conditionData: MNCPartnerSearchConditionData,
        listener: ResponseListener<MNCPriceCompareResult>?
    ): UUID {
        val criteriaBuilder = FeebeeCriteriaBuilder()
        // The criteria come from buildSimilarProductCriteria. The offset on success is still read
        // from these same params.
        val params = criteriaBuilder.buildSimilarProductCriteria(conditionData).getQueryParams()
        val call = feebeeService.getSimilarProducts(params)
        return call.execute(object : IMNCApiCallback<FeebeeSearchResult> {
            override fun onSuccess(response: FeebeeSearchResult) {
                val offset = getProductOffset(params)
                listener?.onSuccess(FeebeeSearchResultConverter(response, offset, conditionData)
                    .toPriceCompareResult())
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }
        })
    }

    /**
     * Send a Product Click event
     *
     * @param title product title to send
     * @param url product url to send
     * @param type product type to send
     * @param providerId provider id to send
     * @param listener required for handling Success/Failed Callbacks
     * @return UUID of API request
     */
    fun sendClickEvent(
        title: String,
        url: String,
        type: String,
        providerId: String,
        listener: ResponseListener<ResponseBody>?
    ): UUID {
        // The four values are wrapped in a single request body, in the order title, url, type,
        // providerId.
        val call = feebeeService.sendClickEvent(
            FeebeeProductClickBody(title, url, type, providerId)
        )
        return call.execute(object : IMNCApiCallback<ResponseBody> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: ResponseBody) {
                // The raw body is handed on as received, with no conversion in this client.
                listener?.onSuccess(response)
            }
        })
    }
}
