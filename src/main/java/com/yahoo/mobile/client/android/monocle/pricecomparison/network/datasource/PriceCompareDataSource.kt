package com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Data source for partner search
 * It get price compare result by calling Price compare API, and then filter yahoo shopping product to get dynamic coupon info
 */
class PriceCompareDataSource(private val scope: CoroutineScope) : PartnerSrpDataSource() {

    /**
     * Filter yahoo shopping product and get EC product listing by calling EC product listing API to get dynamic coupon info
     * @param conditionData parameter for product listing API
     * @param products products to be filtered
     * @return product in yahoo shopping property and with dynamic coupon information
     */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun getYahooEcProducts(
        conditionData: MNCPartnerSearchConditionData,
        products: List<MNCProduct>
    ): List<MNCProduct> {
        // Without a space id no coupon lookup is made; the empty list makes load deliver the price
        // compare result unchanged.
        val device = conditionData.spaceId ?: return emptyList()
        val validYahooItemIds = mutableListOf<String>()
        products.forEach {
            // Only Sas and Shopping products are looked up; products of other properties, or with
            // a null id, are left out of the request.
            if (it.property == MNCProperty.Sas || it.property == MNCProperty.Shopping) {
                it.id?.let { itemId -> validYahooItemIds.add(itemId) }
            }
        }
        // the second and third parameters keep their default values
        return MonocleApiClient.getYahooEcProductListing(
            device,
            productList = validYahooItemIds
        )
    }

    /**
     * to replace hot product list with dynamic coupon info
     */
    private fun updateDynamicCoupon(hotProducts: List<MNCProduct>, ecProducts: List<MNCProduct>): List<MNCProduct> {
        return hotProducts.map {
            // Products are matched by id; if several EC products share an id, the first one wins.
            // Hot products keep their order.
            val ecProduct = ecProducts.firstOrNull { product -> product.id == it.id }
            if (ecProduct != null) {
                // Only the coupon is taken from the EC product; every other field stays as the
                // price compare API returned it.
                it.copy(dynamicCoupon = ecProduct.dynamicCoupon)
            } else {
                it
            }
        }
    }

    /**
     * load product list data source, get price compare result and then filter yahoo shopping product to get dynamic coupon info
     */
    @Suppress("TooGenericExceptionCaught")
    override fun load(
        conditionData: MNCPartnerSearchConditionData,
        listener: IMNCPartnerSrpDataLoadedListener
    ): MNCCancellableRequest {
        val job = scope.launch {
            try {
                val result = MonocleApiClient.getPriceCompareProducts(
                    conditionData = conditionData
                )
                val ecProducts = getYahooEcProducts(conditionData, result.hotProducts)
                // With no EC products there is nothing to merge, so the original result is passed
                // on as is.
                if (ecProducts.isNotEmpty()) {
                    listener.onSuccess(
                        result.copy(
                            hotProducts = updateDynamicCoupon(result.hotProducts, ecProducts)
                        )
                    )
                } else {
                    listener.onSuccess(result)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                // An exception from either call ends here, including one from the coupon lookup,
                // so no partial result is delivered. Status 0 marks failures that carry no
                // response status code.
                when (e) {
                    is ResponseFailureException -> {
                        listener.onFailure(statusCode = e.statusCode, message = e.message)
                    }
                    else -> {
                        listener.onFailure(statusCode = 0, message = e.message)
                    }
                }
            }
        }
        return MNCCoroutineCancellableRequest(job)
    }
}
