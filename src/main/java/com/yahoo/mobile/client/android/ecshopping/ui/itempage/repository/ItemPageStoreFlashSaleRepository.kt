/*
 * Finds a store flash-sale product by product id or by search id. Every miss and every failure
 * becomes an empty ECFlashSaleActivities.Product(), so neither stream errors.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import io.reactivex.Observable

class ItemPageStoreFlashSaleRepository : ItemPageStoreRepository() {

    /**
     * Walks activities in order, skips empty product lists and emits the first product whose
     * propertyProductId equals productId. Null entries cannot match. An empty activity list, no
     * match or a failed request all give a new Product(), not NOT_FOUND.
     */
    fun getFlashSaleProductByPid(productId: String): Observable<ECFlashSaleActivities.Product> =
        ECShoppingClient.getInstance().getFlashSaleActivities(4)
            .map {
                if (it.activities.isEmpty()) {
                    return@map ECFlashSaleActivities.Product()
                }

                for (activity in it.activities) {
                    if (activity.products.isEmpty()) {
                        continue
                    }

                    val products = activity.products
                    for (product in products) {
                        if (product?.propertyProductId == productId) {
                            return@map product
                        }
                    }
                }

                return@map ECFlashSaleActivities.Product()
            }
            .onErrorReturnItem(ECFlashSaleActivities.Product())
            .toObservable()

    fun getFlashSaleProductBySid(searchProductId: String): Observable<ECFlashSaleActivities.Product> =
        ECShoppingClient.getInstance().getFlashSaleProduct(searchProductId)
            .onErrorReturnItem(ECFlashSaleActivities.Product())
            .toObservable()
}
