/*
 * Fetches a page of NSM products for a product from the shopping client, drops items whose
 * isAvailable flag is false, and returns an empty ShpNsmProducts instead of throwing when anything
 * fails; it also passes a bundle lookup by promotion id straight to the client.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNsmProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.first

class ShpNsmRepository constructor(
    private val client: ShpShoppingClient
) {

    suspend fun fetchNSMList(nsmInfo: ShpProduct, offset: Int, loadSize: Int = 10): ShpNsmProducts {
        // Exceptions from the request or the filtering are caught here and turned into an empty
        // ShpNsmProducts by getOrDefault below.
        return runCatching {
            // Only the first value the flow emits is used.
            client.getNSMProducts(nsmInfo.id, offset, loadSize).first()
        }.map { nsmProducts ->
            val products = nsmProducts.products
            // Remove unavailable NSM products from the list
            if (!products.isNullOrEmpty()) {
                // Removing through the iterator edits the list in place without the
                // ConcurrentModificationException that a for-each removal would raise.
                val iterator = products.iterator()
                while (iterator.hasNext()) {
                    if (!iterator.next().isAvailable) {
                        iterator.remove()
                    }
                }
            }
            // Only the products field is set on the new result.
            ShpNsmProducts().apply { this.products = products }
        }.getOrDefault(ShpNsmProducts())
    }

    suspend fun getNSMInfo(promotionId: String): ShpProduct? = client.getProductBundles(promotionId)
}
