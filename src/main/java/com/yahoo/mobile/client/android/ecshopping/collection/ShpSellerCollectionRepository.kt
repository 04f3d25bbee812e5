package com.yahoo.mobile.client.android.ecshopping.collection

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository
import javax.security.auth.login.LoginException

internal class ShpSellerCollectionRepository : CollectionRepository {
    /**
     * Add the seller specified by [item] to the collection
     *
     * If [item]'s data is missing or has an invalid collection type, this method silently fails.
     *
     * @throws LoginException if a logged-in user session is required
     * @throws IllegalStateException if adding item failed
     */
    @Throws(LoginException::class, IllegalStateException::class)
    override suspend fun addItem(item: CollectionItem) {
        val seller = item.data as? ShpCollectionSeller ?: return
        // Both early returns happen before any network call, so nothing is sent for such items.
        val collectionType = seller.type ?: return
        // The seller id comes from item.id; only the type is read from the attached seller.
        val success = ShpShoppingClient.instance.addSellerToCollection(
            type = collectionType,
            sellerId = item.id,
        )

        if (!success) {
            throw IllegalStateException("Failed to add item to the seller collection")
        }
    }

    /**
     * Not supported
     *
     * @throws IllegalStateException always
     */
    @Throws(IllegalStateException::class)
    override suspend fun batchRemoveItems(items: List<CollectionItem>) {
        error("Unsupported operation")
    }

    /**
     * Fetches the seller collection
     *
     * @throws IllegalStateException if preload failed
     */
    @Throws(IllegalStateException::class)
    override suspend fun preloadItems(): List<CollectionItem> {
        val collectionSellerList = ShpShoppingClient.instance.getFreshCollectionSellers()
            ?: throw IllegalStateException("Failed to preload the seller collection")

        // A missing seller list yields an empty collection, and sellers without an id are dropped
        // rather than failing the whole preload.
        return collectionSellerList.sellers.orEmpty().mapNotNull {
            // The seller is kept as data because addItem and removeItem read its type from there;
            // items without it are ignored by both.
            it.id?.let { id -> CollectionItem(id, it) }
        }
    }

    /**
     * Removes the seller specified by [item] from the collection
     *
     * If [item]'s data is missing or has an invalid collection type, this method silently fails.
     *
     * @throws LoginException if a logged-in user session is required
     * @throws IllegalStateException if removing item failed
     */
    @Throws(LoginException::class, IllegalStateException::class)
    override suspend fun removeItem(item: CollectionItem) {
        val seller = item.data as? ShpCollectionSeller ?: return
        val collectionType = seller.type ?: return
        val success = ShpShoppingClient.instance.removeSellerFromCollection(
            type = collectionType,
            sellerId = item.id,
        )

        if (!success) {
            throw IllegalStateException("Failed to remove item from the seller collection")
        }
    }
}
