/*
 * Works out whether a category belongs to a flagship brand store by finding its level-2 category
 * and looking that up in the local brand-store data. Level-2 categories are looked up directly.
 * Deeper categories first fetch their category path from the network and block until it arrives,
 * so callers must be on a worker thread. Levels below 2 get no lookup.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager

object FlagshipStoreTask {

    @WorkerThread
    @JvmStatic
    fun verifyIsFlagshipStore(catLevel: Int, catId: Int): Result = when {
        catLevel < 2 -> Result(catLevel, catId)
        catLevel == 2 -> Result(
            catLevel,
            catId,
            ECBrandStoreDataManager.queryBrandStore(catLevel, catId)
        )
        else -> {
            // A network failure yields an empty path. For example, a level-4 category whose path
            // holds a level-2 entry with id 123 is looked up as queryBrandStore(2, 123).
            val categories = runCatching<List<Category>> {
            ECShoppingClient.getInstance().getCategoryPath(catId, catLevel).blockingGet()
            }.getOrElse {
                emptyList()
            }.find {
                it.level == 2
            }
            // With no level-2 entry in the path, the lookup is made with id 0.
            val newCatId = categories?.id ?:0
            Result(catLevel, catId, ECBrandStoreDataManager.queryBrandStore(2, newCatId))
        }
    }

    /**
     * brandStore stays null for levels below 2, and isFlagship treats a null store as not
     * flagship.
     */
    class Result @JvmOverloads constructor(val catLevel: Int, val catId: Int, val brandStore: ECBrandStore? = null) {
        val isFlagship: Boolean get() = brandStore?.isFlagship == true
    }
}
