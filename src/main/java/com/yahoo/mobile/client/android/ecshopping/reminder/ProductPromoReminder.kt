/*
 * Picks at most one product with a running promotion that the user has not been reminded of yet,
 * and posts a local push for it. notify requires login, then searches wishlist ids and, only if
 * that finds nothing, recently browsed ids. Both searches fetch each distinct id from the shopping
 * or store client according to its id kind and keep items that pass the promotion and status
 * checks. They then claim the first id that has no Remind row yet. Claiming inserts that row, so
 * each product detail id is pushed at most once.
 */
package com.yahoo.mobile.client.android.ecshopping.reminder

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.room.Entity
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.sql.ProductPromotionRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.RecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Reminder for Product has current promotion.
 */
object ProductPromoReminder {

    /**
     * Room row marking a product detail id as already reminded; the primary key allows one row per
     * id, and addProductReminder only checks whether a row exists.
     */
    @Entity(tableName = "ProductPromotionRemind",
            primaryKeys = ["productDetailId"])
    class Remind(
            var productDetailId: String,
            var beenPromoted: Boolean
    ) {

        companion object {

            const val TABLE_NAME_PRODUCT_PROMOTION_REMIND = "ProductPromotionRemind"
        }
    }

    /**
     * Source tag set on the chosen product; both searches shown set WISHLIST.
     */
    enum class ProductPromotionReminderSource {
        WISHLIST,
        RECENT_BROWSED,
        NOT_DEFINED
    }

    // @return true if it is the first time to remind, and false if it has already been remind.
    @WorkerThread
    private fun addProductReminder(productDetailId: String): Boolean {
        // Query then insert: the first call for an id stores it and returns true, and later calls
        // return false, so checking an id also uses it up.
        if (ProductPromotionRemindManager.getInstance().query(productDetailId) == null) {
            ProductPromotionRemindManager.getInstance().insert(Remind(productDetailId, true))
            return true
        }
        return false
    }

    /**
     * Rejects a product if any of its statuses is not yet started, not for sale or out of stock; a
     * null status list counts as valid.
     */
    private fun isValidForSendPromotionReminder(product: Product): Boolean {
        product.status?.forEach {
            if (it == ProductStatus.NOT_YET_START
                    || it == ProductStatus.NOT_FOR_SELL
                    || it == ProductStatus.OUT_OF_STOCK) {
                return false
            }
        }
        return true
    }

    /**
     * Store items are rejected when productStatusType is one of the listed codes; a missing
     * product or type passes.
     */
    private fun isValidForSendPromotionReminder(product: ESProductItem): Boolean {
        product.product?.productStatusType?.let {
            if (it == 0
                || it == 2
                || it == 3
                || it == 4) {
                return false
            }
        }
        return true
    }

    @WorkerThread
    private fun fetchFirstCurrentRecentBrowsedProductPromotion(): Any? {
        // Any error while loading browsing history gives a null list, which makes this search
        // return null.
        val recentBrowsedList: RecentBrowsedList? = try {
            val repository = RecentBrowsedRepository()
            repository.getBrowsedHistory()
                    .onTerminateDetach()
                    .observeOn(AndroidSchedulers.mainThread())
                    .blockingFirst()
        } catch (e: Exception) {
            null
        }

        // Candidate algorithm
        // 1. Map to a list of product detail id, convert to List<String>
        // 2. Distinct the product detail id list.
        // 3. Query product one by one. If it has available promotion, add in candidate.
        // 4. The first candidate not reminded yet is the one we want.
        return when {
            // Empty or missing history returns null. Otherwise mapNotNull on a List fetches every
            // distinct id before firstOrNull runs, so each id costs one blocking request even when
            // an early one is chosen.
            recentBrowsedList?.items.isNullOrEmpty() -> null
            else -> recentBrowsedList?.items
                    ?.mapNotNull { it.id }
                    ?.distinct()
                    ?.mapNotNull {
                        // Errors are caught per id, so a failed fetch drops only that id and the
                        // search goes on.
                        try {
                            when {
                                // Ids that are neither shopping nor store ids are dropped; each
                                // kept item is paired with its id so the reminder table can be
                                // keyed by it.
                                ItemPageUtils.isShoppingProductId(it) -> {
                                    ECShoppingClient.getInstance().getProductBundles(it).blockingGet()?.let { product ->
                                        if (product.hasPromotion() && isValidForSendPromotionReminder(product)) {
                                            product.promotionReminderSource = ProductPromotionReminderSource.WISHLIST
                                            Pair(it, product)
                                        } else null
                                    }
                                }
                                ItemPageUtils.isStoreProductId(it) -> {
                                    ECStoreClient.getInstance().getProductItem(it).blockingGet()?.let { product ->
                                        if (product.hasOngoingPromotion() && isValidForSendPromotionReminder(product)) {
                                            product.product?.sourceType = ProductPromotionReminderSource.WISHLIST
                                            Pair(it, product)
                                        } else null
                                    }
                                }
                                else -> {
                                    null
                                }
                            }
                        } catch (e: Throwable) {
                            null
                        }
                    }
                    // Skip the ProductDetailId which has been remind already
                    ?.firstOrNull { addProductReminder(it.first) }
                    ?.second
        }
    }

    @WorkerThread
    private fun fetchFirstCurrentWishlistPromotion(): Any? {
        // Candidate algorithm
        // 1. Query a list of product detail id.
        // 2. Query product one by one. If it has available promotion, add in candidate.
        // 3. The first candidate not reminded yet is the one we want.
        val wishlistProductIds = ECShoppingClient.getInstance().getAllWishlistProductIds(true)
        // A null or empty wishlist returns null, which makes notify fall back to browsing history;
        // the steps below match that search, including dropping ids whose fetch fails.
        return when {
            wishlistProductIds.isNullOrEmpty() -> null
            else -> wishlistProductIds
                    .distinct()
                    .mapNotNull {
                        try {
                            when {
                                ItemPageUtils.isShoppingProductId(it) -> {
                                    ECShoppingClient.getInstance().getProductBundles(it).blockingGet()?.let { product ->
                                        if (product.hasPromotion() && isValidForSendPromotionReminder(product)) {
                                            product.promotionReminderSource = ProductPromotionReminderSource.WISHLIST
                                            Pair(it, product)
                                        } else null
                                    }
                                }
                                ItemPageUtils.isStoreProductId(it) -> {
                                    ECStoreClient.getInstance().getProductItem(it).blockingGet()?.let { product ->
                                        if (product.hasOngoingPromotion() && isValidForSendPromotionReminder(product)) {
                                            product.product?.sourceType = ProductPromotionReminderSource.WISHLIST
                                            Pair(it, product)
                                        } else null
                                    }
                                }
                                else -> {
                                    null
                                }
                            }
                        } catch (e: Throwable) {
                            null
                        }
                    }
                    // Skip the ProductDetailId which has been remind already
                    .firstOrNull { addProductReminder(it.first) }
                    ?.second
        }
    }

    /**
     * Wishlist wins over browsing history, and the history search runs only when no wishlist
     * candidate was claimed; false means no candidate was found in either.
     */
    @WorkerThread
    fun notify(context: Context): Boolean {
        // No Login
        if (!ShpAccountManager.getInstance().isLogin) return false

        // Detect product promotion
        val promotionObject: Any = fetchFirstCurrentWishlistPromotion() ?: fetchFirstCurrentRecentBrowsedProductPromotion() ?: return false

        // The searches return only Product or ESProductItem, so each branch calls the
        // ECNotification overload for its own type.
        when (promotionObject) {
            is Product -> {
                val notification = ECNotification.createByPromoProductList(context, promotionObject)
                ECNotificationManager.sendLocalPush(context, notification)
            }
            is ESProductItem -> {
                val notification = ECNotification.createByPromoProductList(context, promotionObject)
                ECNotificationManager.sendLocalPush(context, notification)
            }
        }
        return true
    }

}
