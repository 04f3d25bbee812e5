/*
 * Backs a collection of blocked users with the app's local blocked-user database, loading every
 * stored user and inserting new ones by id; removing items is not supported and throws
 * IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository

class StoBlockedUserRepository : CollectionRepository {

    override suspend fun preloadItems(): List<CollectionItem> {
        // Each stored user is keyed by its ecid; a missing database yields an empty list.
        return ECStoreApplication.blockedUserDatabase?.blockedUserDao()?.getAllBlockedUsers()?.map {
            CollectionItem(it.ecid, it)
        } ?: listOf()
    }

    override suspend fun addItem(item: CollectionItem) {
        // Only item.id is stored; when the database is null this does nothing.
        ECStoreApplication.blockedUserDatabase?.blockedUserDao()?.insertBlockedUser(StoBlockedUser(item.id))
    }

    override suspend fun batchRemoveItems(list: List<CollectionItem>) {
        throw IllegalStateException("Unsupported operation")
    }

    override suspend fun removeItem(item: CollectionItem) {
        throw IllegalStateException("Unsupported operation")
    }
}
