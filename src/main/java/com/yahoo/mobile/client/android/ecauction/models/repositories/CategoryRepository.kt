/*
 * Fetches category data through ApiClient: seller custom categories, child categories and
 * recommendations. Recommendations are resolved concurrently from one category profile and cached
 * before they are returned.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryCacheManager
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.PrismCategoryLevel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class CategoryRepository {

    /**
     * Any exception from the request is swallowed and reported as null.
     */
    suspend fun getSellerCustomCategories(ecid: String): AucCustomCategories? =
        runCatching { ApiClient.getCustomCategories(ecid) }.getOrNull()

    suspend fun getNevecSubCategories(categoryId: String?): List<NevecCategory>? =
        ApiClient.getNevecChildCategories(categoryId)

    suspend fun getRecommendedCategories(): List<NevecCategory> = coroutineScope {
        ApiClient.getPrismCategoryProfile()
            .profiles
            .orEmpty()
            .firstOrNull {
                // Only the first profile whose dimension maps to LEVEL_2 is used; if none does,
                // the result is an empty list.
                PrismCategoryLevel.LEVEL_2 == PrismCategoryLevel.from(it.dimension)
            }
            ?.interests
            .orEmpty()
            .mapNotNull { it.id }
            .map { id ->
                async {
                    // A failed lookup becomes null and is filtered out below, so one bad id
                    // doesn't fail the whole scope.
                    runCatching { ApiClient.getNevecCategory(id) }.getOrNull()
                }
            }
            .awaitAll()
            .filterNotNull()
            .also {
                // Only categories that were fetched are cached, in the same order as their
                // interest ids.
                it.forEach(CategoryCacheManager::put)
            }
    }
}
