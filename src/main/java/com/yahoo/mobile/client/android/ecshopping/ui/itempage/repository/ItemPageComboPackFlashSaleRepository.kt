/*
 * Finds flash-sale details for one item, either by scanning the fetched flash-sale activities for
 * a matching product ID or by requesting the product by its SID. Both methods turn a failed
 * request into a default Product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import io.reactivex.Observable

class ItemPageComboPackFlashSaleRepository : ItemPageComboPackRepository() {

    /**
     * Fetch flash sale product details by providing PID.
     */
    fun getFlashSaleProductByPid(productId: String): Observable<ECFlashSaleActivities.Product> {
        return ECShoppingClient.instance.getFlashSaleActivities(4)
            .map {
                val activities = it.activities

                if (activities.isEmpty()) {
                    return@map ECFlashSaleActivities.Product()
                }

                activities.find { activity ->
                    if (activity.products.isEmpty()) {
                        false
                    }
                    else {
                        // Because find and forEach are inline, return@map leaves the whole map
                        // lambda with the first product whose propertyProductId matches; null
                        // products never match.
                        activity.products.forEach { product ->
                            if (product?.propertyProductId == productId) {
                                return@map product
                            }
                        }

                        false
                    }
                }

                // Reached when no activity holds a matching product, giving the same empty default
                // as an empty activity list.
                ECFlashSaleActivities.Product()
            }
            .onErrorReturnItem(ECFlashSaleActivities.Product())
            .toObservable()
    }

    /**
     * Fetch flash sale details by providing SID.
     */
    fun getFlashSaleProductBySid(searchProductId: String): Observable<ECFlashSaleActivities.Product> {
        return ECShoppingClient.instance.getFlashSaleProduct(searchProductId)
            .onErrorReturnItem(ECFlashSaleActivities.Product())
            .toObservable()
    }
}
