/*
 * Loads a product's NSM list page by page, and the bundle details for a promotion id, turning the
 * client's Rx calls into suspend functions with await.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy

import com.yahoo.mobile.client.android.ecshopping.models.sas.NSMProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import kotlinx.coroutines.rx2.await

class NSMRepository(
    private val client: ECShoppingClient
) {

    /**
     * A failed request turns into an empty NSMProducts through recover, so callers get no
     * exception from getOrThrow. Unavailable products are removed in place from the response list,
     * which then goes into a new NSMProducts.
     */
    suspend fun fetchNSMList(product: Product, pageId: Int, limit: Int = 10): NSMProducts {
        return runCatching {
            client.getNSMProducts(product.id, pageId, limit).await()
        }.map {
            // filter unavailable
            it.products?.run { if (isNotEmpty()) removeAll { product -> !product.isAvailable } }
            NSMProducts().apply { products = it.products }
        }.recover { NSMProducts() }.getOrThrow()
    }

    /**
     * Errors from this call are not caught here and reach the caller.
     */
    suspend fun getNSMInfo(promotionId: String): Product = client.getProductBundles(promotionId).await()

}
