/*
 * Builds the recommended-sellers block for a logged-in user. It fetches the recommended seller
 * list, skips sellers without a logo, and loads each remaining seller's top listings in parallel
 * coroutines. Top listings come from the cache when present and from the seller repository
 * otherwise. Sellers left with fewer than three listings are dropped. The rest are wrapped in one
 * UI module.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismRecommendedSellersUIModule
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.findFirstSquareListingImage
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

@StabilityInferred(parameters = 1)
class PrismRecommendedSellersTask(private val sellerRepository: SellerRepository = SellerRepository()) : Task<List<PrismRecommendedSellersUIModule>> {
    override fun shouldExecute(): Boolean {
        return AucAccountManager.getInstance().isLogin()
    }

    override suspend fun execute(): List<PrismRecommendedSellersUIModule> {
        return coroutineScope {
            // A failed API call, or a null response, ends the task with an empty list instead of
            // throwing.
            val prismRecommendedSellers = runCatching {
                ApiClient.getPrismRecommendedSellers()
            }.getOrNull() ?: return@coroutineScope emptyList()

            if (prismRecommendedSellers.sellerList.isEmpty()) {
                return@coroutineScope emptyList()
            }

            // Sellers without a logo are skipped; the rest are loaded concurrently
            // and dropped when they have too few top listings.
            val sellerList = prismRecommendedSellers.sellerList.asSequence()
                .filterNot { it.logoImageUrl.isEmpty() }
                .toList()
                .map { seller ->
                    async {
                        val sellerTopListings = getSellerTopListings(seller.id)
                        // getSellerTopListings keeps at most RECOMMENDATION_SIZE (3) items, so
                        // only sellers with exactly three usable listings pass. For example, if a
                        // seller's five fetched products have only two square images, this returns
                        // null and filterNotNull removes the seller.
                        if (sellerTopListings.size < 3) {
                            return@async null
                        }
                        // apply changes the seller object from the API response in place and hands
                        // that same object back.
                        seller.apply { topListings = sellerTopListings }
                    }
                }.awaitAll().filterNotNull()

            // Every surviving seller goes into a single module with the fixed id 201 and the
            // response's ccode, even when no seller survived.
            listOf(
                PrismRecommendedSellersUIModule(
                    id = 201,
                    dataModel = sellerList,
                    ccode = prismRecommendedSellers.ccode,
                ),
            )
        }
    }

    /**
     * Checks the cache first. On a miss it requests up to 5 products, drops those without a square
     * image and keeps the first 3.
     */
    internal suspend fun getSellerTopListings(id: String): List<PrismRecommendedSellers.SellerTopListing> {
        val sellerTopListingsFromCache = getSellerTopListingsFromCache(id)
        if (sellerTopListingsFromCache != null) {
            return sellerTopListingsFromCache
        }

        // Any failure in the repository call or the mapping gives an empty list.
        val sellerTopListings = runCatching {
            val currentScreenName = ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
            sellerRepository.getTopSellListings(
                id,
                limit = 5,
                spaceId = currentScreenName,
            ).products.asSequence()
                .mapNotNull {
                    PrismRecommendedSellers.SellerTopListing(
                        listingId = it.id,
                        title = it.getTitle(),
                        image = it.findFirstSquareListingImage() ?: return@mapNotNull null,
                    )
                }
                .take(RECOMMENDATION_SIZE)
                .toList()
        }.getOrDefault(emptyList())
        // Empty results are not stored, so a seller that yielded nothing is fetched again on the
        // next run.
        cacheSellerTopListings(id, sellerTopListings)
        return sellerTopListings
    }

    /**
     * Parses the JSON stored under the seller id. A non-null result skips the network request in
     * getSellerTopListings.
     */
    private fun getSellerTopListingsFromCache(id: String): List<PrismRecommendedSellers.SellerTopListing>? {
        return GsonUtils.fromJson(
            CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.SellerTopListings, id),
            object : TypeToken<List<PrismRecommendedSellers.SellerTopListing>>() {},
            ECSuperGsonRegistry.gson,
        )
    }

    private fun cacheSellerTopListings(id: String, sellerTopListings: List<PrismRecommendedSellers.SellerTopListing>) {
        if (sellerTopListings.isEmpty()) {
            return
        }
        CacheUtils.setCacheSynchronized(
            CacheUtils.CacheConfig.SellerTopListings,
            id,
            GsonUtils.toJson(sellerTopListings),
        )
    }

    companion object {
        /**
         * This is the most listings kept per seller. Through the size check in execute, it is also
         * the exact count a seller needs.
         */
        private const val RECOMMENDATION_SIZE = 3
    }
}
