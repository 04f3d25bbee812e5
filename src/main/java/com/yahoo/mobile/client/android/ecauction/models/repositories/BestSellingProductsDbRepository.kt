/*
 * Reads and writes best-selling products cached per search keyword in the database held by
 * AucDatabaseRegistry, switching every call to Dispatchers.IO so callers can use it from any
 * coroutine. Inserts wrap each product in a BestSellingProductEntity keyed by its listing id and
 * tagged with the keyword. Inserts and expiry deletes run inside a database transaction.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.database.AucDatabaseRegistry
import com.yahoo.mobile.client.android.ecauction.database.BestSellingProductsDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.BestSellingProductEntity
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BestSellingProductsDbRepository {

    /**
     * Looked up on each call rather than kept in a field, so every operation uses whatever
     * database the registry currently returns.
     */
    private fun getDatabase(): BestSellingProductsDatabase =
        AucDatabaseRegistry.bestSellingDatabase

    suspend fun getBestSellingProductsByKeyword(keyword: String): List<MNCProduct> {
        return withContext(Dispatchers.IO) {
            getDatabase().bestSellingProducts.queryProductsByKeyword(keyword)
        }
    }

    suspend fun getBestSellingEntities(listingId: String): List<BestSellingProductEntity> {
        return withContext(Dispatchers.IO) {
            getDatabase().bestSellingProducts.query(listingId)
        }
    }

    /**
     * Insert products for a search keyword
     */
    suspend fun insertProducts(keyword: String, products: List<MNCProduct>) {
        withContext(Dispatchers.IO) {
            // An empty list returns before any transaction is opened, so nothing is written.
            if (products.isEmpty()) return@withContext
            // The whole mapped batch goes in as one insertAll inside one transaction.
            getDatabase().runInTransaction {
                getDatabase().bestSellingProducts.insertAll(
                    products.map {
                        // Every entity gets the same keyword, so one call stores a single
                        // keyword's results.
                        BestSellingProductEntity(
                            listingId = it.id,
                            keyword = keyword,
                            product = it
                        )
                    }
                )
            }
        }
    }

    suspend fun deleteAllExpired() {
        withContext(Dispatchers.IO) {
            // Deciding which rows have expired is left to the DAO's deleteAllExpired.
            getDatabase().runInTransaction {
                getDatabase().bestSellingProducts.deleteAllExpired()
            }
        }
    }

}
