/*
 * Looks up flash-sale products for the shopping item page, and fetches the product bundle and buy
 * token for one product id. A lookup that finds no matching product reports
 * ECFlashSaleActivities.Product.NOT_FOUND rather than an error.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import io.reactivex.Observable

class ItemPageShoppingFlashSaleRepository : ItemPageShoppingRepository() {

    /**
     * Scans activities in order and returns the first product whose propertyProductId equals
     * productId. Null products never match, because the safe call yields null. A request failure
     * yields a fresh Product() rather than NOT_FOUND.
     */
    fun getFlashSaleProductByPid(productId: String): Observable<ECFlashSaleActivities.Product> =
        ECShoppingClient.getInstance().getFlashSaleActivities(4)
            .map {
                val activities = it.activities
                if (activities.isEmpty()) {
                    return@map ECFlashSaleActivities.Product.NOT_FOUND
                }

                for (activity in activities) {
                    val products = activity.products
                    if (products.isEmpty()) {
                        continue
                    }

                    for (product in products) {
                        if (product?.propertyProductId == productId) {
                            return@map product
                        }
                    }
                }

                return@map ECFlashSaleActivities.Product.NOT_FOUND
            }
            .onErrorReturnItem(ECFlashSaleActivities.Product())
            .toObservable()

    fun getFlashSaleProductBySid(searchProductId: String): Observable<ECFlashSaleActivities.Product> =
        ECShoppingClient.getInstance().getFlashSaleProduct(searchProductId)
            .onErrorReturnItem(ECFlashSaleActivities.Product.NOT_FOUND)
            .toObservable()

    /**
     * Asks for the productTags, taxonomies, marketingContents and arInfo extras, and errors are
     * not caught.
     */
    fun getProduct(productId: String): Observable<Product> =
        ECShoppingClient.getInstance().getProductBundles(productId, "productTags", "taxonomies", "marketingContents", "arInfo").toObservable()

    /**
     * Errors from the token request also pass through to the subscriber.
     */
    fun getFlashSaleBuyToken(productId: String): Observable<ECFlashSaleBuyToken> =
        ECShoppingClient.getInstance().getFlashSaleBuyToken(productId).toObservable()
}
