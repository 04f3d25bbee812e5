/*
 * Builds one new-arrivals module from the favorite sellers' booths: the first 8 seller IDs are
 * queried for 3 listings each, listings without a default image are dropped, and the pooled
 * products are shuffled and cut to 10. An empty pool or any thrown error gives an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.internal.NewArrivalsUIModule
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.util.Random
import kotlin.math.min

class FavoriteSellersNewArrivalsTask(private val spaceId: String) : Task<List<NewArrivalsUIModule>> {

    companion object {
        private const val MAX_SELLER_COUNT = 8
        private const val COUNT_PER_SELLER = 3
        private const val MAX_ITEM_COUNT = 10
    }

    override suspend fun execute(): List<NewArrivalsUIModule> {
        return try {
            val sellersId = ApiClient.getFavSellersIdCollection()
            val normalProducts: MutableCollection<MNCProduct> = mutableListOf()
            // Sellers are queried one after another, so at most 8 × 3 = 24 products reach the pool
            // before the cap is applied.
            sellersId.take(MAX_SELLER_COUNT).forEach { sellerId ->
                normalProducts += ApiClient.getBoothListings(
                    sellerId = sellerId,
                    categoryId = null,
                    categoryLevel = 0,
                    offset = 0,
                    count = COUNT_PER_SELLER,
                    spaceId = spaceId
                ).products.filter { !it.getDefaultImageUrl().isNullOrEmpty() }
            }
            val newArrivalsList = normalProducts.toMutableList()
            if (newArrivalsList.isEmpty()) {
                emptyList()
            } else {
                // The seed comes from the current time, so the order varies between runs; subList
                // then keeps min(10, size) items, e.g. 7 products stay 7.
                newArrivalsList.shuffle(Random(ECSuperTimeUtils.getCurrentTime(true)))
                listOf(
                    NewArrivalsUIModule(
                        id = 600,
                        dataModel = newArrivalsList.subList(0, min(MAX_ITEM_COUNT, newArrivalsList.size))
                    )
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            emptyList()
        }
    }

    /**
     * Runs only while an account is logged in.
     */
    override fun shouldExecute(): Boolean = AucAccountManager.getInstance().isLogin()
}
