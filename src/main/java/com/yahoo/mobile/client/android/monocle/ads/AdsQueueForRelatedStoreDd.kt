/*
 * Queues one related-store placeholder for each search result seller that passes the checks, in
 * the order the sellers arrive. The init block first indexes the given products by seller id and
 * then walks the sellers. Sellers already in the shared session are skipped. Polling a placeholder
 * adds its seller id to that session, so other queues sharing the session leave that seller out.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForRelatedStoreDd(
    session: Session,
    products: List<MNCProduct>,
    searchResult: MNCSearchResult,
    isSocialPack: Boolean = false
) : DistinctAdsQueue(session) {
    /**
     * Only the keys of this map are checked, and products without a seller id are left out of it.
     */
    private val sellerIdToProductsMap = mutableMapOf<String, MutableList<MNCProduct>>()

    /**
     * DistinctAdsQueue.poll calls this with the polled item, and a placeholder without a seller id
     * adds nothing.
     */
    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        (adsHolder as MNCProduct).extra?.seller?.id?.let { excludeIds.add(it) }
    }

    init {
        // prepare sellerIdToProductsMap
        products.forEach { product ->
            product.extra?.seller?.id?.let { sellerId ->
                sellerIdToProductsMap
                    .getOrPut(sellerId) { mutableListOf() }
                    .add(product)
            }
        }
        // iterate search result seller list to create products
        searchResult.sellers.forEach { seller ->
            val sellerId = seller.id
            // Social-pack mode skips the check that the seller appears among the given products,
            // but keeps the other two checks.
            if (hasAllocated(sellerId) ||
                seller.productImageUrls.size < 4 || // 店家商品不足4項
                !isSocialPack && !sellerIdToProductsMap.containsKey(sellerId) // 店家不存在於搜尋結果商品
            ) return@forEach

            // The two modes differ only in this id.
            val productId = if (isSocialPack) {
                "related_store_social_pack_dd"
            } else {
                "related_store_dd"
            }

            plusAssign(
                MNCProduct.Builder()
                    .setId(productId)
                    .setExtra(MNCExtra.Builder().setSeller(seller).build())
                    .build()
            )
        }
    }
}
