/*
 * Decides whether a category belongs to a flagship brand by looking up the brand stored for its
 * level-2 ancestor. Deeper categories first fetch the category path over the network. runBlocking
 * blocks the calling thread, so callers must run this off the main thread.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object ShpFlagshipUtils {

    @WorkerThread
    fun verifyIsFlagship(catLevel: Int, catId: Int): Result {
        when {
            // Categories above level 2 have no brand to look up, so isFlagship() returns false.
            catLevel < 2 -> return Result(catLevel, catId)
            catLevel == 2 -> return Result(catLevel, catId, ShpBrandDataManager.queryBrand(catLevel, catId))
        }

        // If the path fetch fails, the list is empty and queryId falls back to 0.
        val list = runCatching {
            runBlocking {
                ShpShoppingClient.getInstance().getCategoryPath(catId, catLevel).first()
            }
        }.getOrElse {
            emptyList()
        }

        val level2 = list.firstOrNull { it.level == 2 }
        val queryId = level2?.id ?: 0

        return Result(catLevel, catId, ShpBrandDataManager.queryBrand(2, queryId))
    }

    class Result(val catLevel: Int, val catId: Int, val brand: ShpBrand? = null) {
        fun isFlagship(): Boolean {
            return brand?.isFlagship == true
        }
    }
}
