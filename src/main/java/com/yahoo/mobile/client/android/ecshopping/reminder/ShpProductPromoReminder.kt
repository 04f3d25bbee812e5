/*
 * Picks at most one promoted product from the signed-in user's wishlist, or from recently browsed
 * items if the wishlist yields none, and shows it as a local push notification. Both searches drop
 * duplicate ids and fetch each shopping or store product with blocking network calls. They keep
 * products that have a promotion and no blocking status, then return the first one with no row yet
 * in the promotion-remind table, inserting that row. The result is either a ShpProduct or a
 * ShpStoreItemPageProductResult, and notify builds the notification for whichever it gets.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context

import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Entity

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.sql.ShpProductPromotionRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.ShpRecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@StabilityInferred(parameters = 1)
object ShpProductPromoReminder {
    private const val TAG: String = "ShpProductPromoReminder"

    /**
     * Tag written onto the chosen result to record which list it came from; NOT_DEFINED is never
     * assigned in this object.
     */
    enum class ProductPromotionReminderSource {
        WISHLIST,
        RECENT_BROWSED,
        NOT_DEFINED
    }

    @Entity(
        tableName = Remind.TABLE_NAME_PRODUCT_PROMOTION_REMIND,
        primaryKeys = ["productDetailId"]
    )
    /**
     * Room row keyed by productDetailId, so the table holds at most one row per product;
     * addProductReminder only ever writes beenPromoted as true.
     */
    class Remind(var productDetailId: String, var beenPromoted: Boolean) {
        companion object {
            const val TABLE_NAME_PRODUCT_PROMOTION_REMIND: String = "ProductPromotionRemind"
        }
    }

    @WorkerThread
    private fun fetchFirstCurrentRecentBrowsedProductPromotion(): Any? {
        // Only the first emission of the history flow is read; any exception becomes null, and the
        // safe calls below then make the method return null.
        val browsedList = try {
            runBlocking {
                ShpRecentBrowsedRepository().getBrowsedHistory().first()
            }
        } catch (exception: Exception) {
            null
        }
        // Returns early only when the item list exists and is empty; a null history or null items
        // falls through and ends as null at the return.
        if (browsedList?.items?.isNullOrEmpty() == true) {
            return null
        }
        // Items with a null id are dropped, and distinct ensures each product is fetched once.
        val productIds = browsedList?.items?.mapNotNull { item ->
            item.id
        }?.distinct()
        // mapNotNull on a list is eager, so every id is fetched before firstOrNull picks one.
        // runCatching turns a failed fetch into null so one bad product does not stop the rest.
        // Ids that are neither shopping nor store ids are skipped.
        val firstItemAliveInServerSide = productIds?.mapNotNull { productId ->
            runCatching {
                when {
                    ShpItemPageUtils.isShoppingProductId(productId) -> {
                        val productResult = runBlocking {
                            ShpShoppingClient.getInstance().getProductBundles(productId)
                        }
                        if (productResult.hasPromotion() && isValidForSendPromotionReminder(
                                productResult
                            )
                        ) {
                            // The source is set on the fetched object itself, which is what gets
                            // returned to notify.
                            productResult.promotionReminderSource =
                                ProductPromotionReminderSource.RECENT_BROWSED
                            Pair(productId, productResult)
                        } else {
                            null
                        }
                    }

                    ShpItemPageUtils.isStoreProductId(productId) -> {
                        val productItemResult = runBlocking {
                            ShpStoreClient.getProductItem(productId)
                        }
                        if (productItemResult.hasOngoingPromotion() &&
                            isValidForSendPromotionReminder(productItemResult)
                        ) {
                            // If the store result has no inner product, nothing is tagged but the
                            // pair is still kept as a candidate.
                            productItemResult.getProduct()?.sourceType =
                                ProductPromotionReminderSource.RECENT_BROWSED
                            Pair(productId, productItemResult)
                        } else {
                            null
                        }
                    }

                    else -> null
                }
            }.getOrNull()
        }
            ?.firstOrNull { productIdAndItem ->
                val (productId, _) = productIdAndItem
                // addProductReminder inserts and returns true only for a product never reminded
                // before, so products that already have a row are skipped. Example: for candidates
                // A (row exists) and B (no row), A yields false, B gets a row and B is returned.
                return@firstOrNull addProductReminder(productId)
            }?.second
        return firstItemAliveInServerSide
    }

    private suspend fun fetchFirstCurrentWishlistPromotion(): Any? {
        // Waits on the collection preload before taking the snapshot, so the id list reflects
        // loaded items.
        ShpCollectionManager.productCollection.awaitPreloadItems()
        val itemIdList = ShpCollectionManager.productCollection
            .createItemsSnapshot().map { item ->
                item.id
            }
        if (itemIdList.isNullOrEmpty()) {
            return null
        }
        val uniqueItemIdList = itemIdList.distinct()
        // Same filtering as the recent-browsed path. runBlocking here blocks the thread that runs
        // this suspend function for each fetch.
        val firstItemAliveInServerSide = uniqueItemIdList.mapNotNull { itemId ->
            runCatching {
                when {
                    ShpItemPageUtils.isShoppingProductId(itemId) -> {
                        val productResult = runBlocking {
                            ShpShoppingClient.getInstance().getProductBundles(itemId)
                        }
                        if (productResult.hasPromotion() && isValidForSendPromotionReminder(
                                productResult
                            )
                        ) {
                            productResult.promotionReminderSource =
                                ProductPromotionReminderSource.WISHLIST
                            Pair(itemId, productResult)
                        } else {
                            null
                        }
                    }

                    ShpItemPageUtils.isStoreProductId(itemId) -> {
                        val productItemResult = runBlocking {
                            ShpStoreClient.getProductItem(itemId)
                        }
                        if (productItemResult.hasOngoingPromotion() && isValidForSendPromotionReminder(
                                productItemResult
                            )
                        ) {
                            productItemResult.getProduct()?.sourceType =
                                ProductPromotionReminderSource.WISHLIST
                            Pair(itemId, productItemResult)
                        } else {
                            null
                        }
                    }

                    else -> {
                        null
                    }
                }
            }.getOrNull()
        }
            .firstOrNull { itemIdAndProduct ->
                val (productId, _) = itemIdAndProduct
                return@firstOrNull addProductReminder(productId)
            }?.second
        return firstItemAliveInServerSide
    }

    /**
     * True when status is null or holds none of the three listed statuses; for example
     * [OUT_OF_STOCK] gives false and null gives true.
     */
    private fun isValidForSendPromotionReminder(product: ShpProduct): Boolean {
        return product.status?.any { status ->
            status == ShpProductStatus.NOT_YET_START ||
                    status == ShpProductStatus.NOT_FOR_SELL ||
                    status == ShpProductStatus.OUT_OF_STOCK
        } != true
    }

    /**
     * A null inner product counts as valid, and any other type value, such as 1, passes.
     */
    private fun isValidForSendPromotionReminder(product: ShpStoreItemPageProductResult): Boolean {
        // status types 0, 2, 3 and 4 mean the product can't be bought right now
        return !(product.getProduct() != null &&
                (product.getProduct()?.getProductStatusType() == 0 ||
                        product.getProduct()?.getProductStatusType() == 2 ||
                        product.getProduct()?.getProductStatusType() == 3 ||
                        product.getProduct()?.getProductStatusType() == 4))
    }

    @WorkerThread
    private fun addProductReminder(productDetailId: String): Boolean {
        val remind =
            ShpProductPromotionRemindManager.query(productDetailId)
        return if (remind == null) {
            val newRemind =
                ShpProductPromoReminder.Remind(productDetailId, true)
            ShpProductPromotionRemindManager.insert(newRemind)
            true
        } else {
            false
        }
    }

    suspend fun notify(context: Context): Boolean {
        // Logged-out users get no reminder and no database writes.
        if (ShpAccountManager.getInstance().isLogin().not()) {
            return false
        }

        // The recent-browsed search runs only when the wishlist search returns null.
        val wishlistPromotionResult = fetchFirstCurrentWishlistPromotion()
        // do fallback
        val productPromotionResult = wishlistPromotionResult
            ?: fetchFirstCurrentRecentBrowsedProductPromotion()

        // Null here means no candidate passed the filters or every candidate already had a remind
        // row.
        if (productPromotionResult == null) {
            return false
        }

        // Only the two result types are handled. Any other type sends nothing, yet the method
        // still returns true.
        when (productPromotionResult) {
            is ShpProduct -> {
                ECNotificationManager.sendLocalPush(
                    context,
                    ShpNotification.createByPromoProductList(productPromotionResult)
                )
            }

            is ShpStoreItemPageProductResult -> {
                ECNotificationManager.sendLocalPush(
                    context,
                    ShpNotification.createByPromoProductList(productPromotionResult)
                )
            }
        }

        // The remind row was inserted during the search, before this push is sent.
        return true
    }
}
