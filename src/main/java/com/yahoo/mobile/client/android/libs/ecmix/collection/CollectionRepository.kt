/*
 * Declares suspending operations to preload, add, remove and batch-remove collection items; only
 * single add and remove declare LoginException.
 */
package com.yahoo.mobile.client.android.libs.ecmix.collection

import javax.security.auth.login.LoginException

interface CollectionRepository {
    suspend fun preloadItems(): List<CollectionItem>
    @Throws(LoginException::class)
    suspend fun addItem(item: CollectionItem)
    @Throws(LoginException::class)
    suspend fun removeItem(item: CollectionItem)
    suspend fun batchRemoveItems(items: List<CollectionItem>)
}
