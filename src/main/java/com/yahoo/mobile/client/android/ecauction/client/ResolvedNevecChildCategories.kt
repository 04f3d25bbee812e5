/*
 * Loads one category's subcategories and puts the fetched target category in place of each alias
 * node, keeping the alias's display name. Returns null when the response has no data.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.CoroutineScope

private class ResolvedNevecChildCategories(
    private val categoryId: String
) {

    suspend operator fun invoke(scope: CoroutineScope): List<NevecCategory>? {
        val categories = ApiClient.nevecCategoryEgsService.value.getSubCategories(categoryId).data ?: return null

        // Alias entries are keyed by their target id. associateBy keeps the last entry for each
        // key, so an alias and a category with the same id become one entry. The order follows the
        // response.
        val resultMap = categories.associateBy { c ->
            when (c.type) {
                NevecCategory.NodeType.ALIAS -> c.aliasCategoryId
                else -> c.categoryId
            }
        }.toMutableMap()

        // If the alias lookup fails, runCatching swallows the error and the unresolved alias
        // entries are kept. A replacement keeps its entry's position.
        runCatching {
            categories
                .asSequence()
                .filter { it.type == NevecCategory.NodeType.ALIAS }
                .mapNotNull { it.aliasCategoryId }
                .toList()
                .takeIf { it.isNotEmpty() }
                ?.let { ApiClient.getNevecCategories(it) }
                ?.forEach { (catId, targetCat) ->
                    targetCat?.let { t ->
                        resultMap[catId]?.let { c ->
                            resultMap[catId] = t.copy(name = c.name)
                        }
                    }
                }
        }

        return resultMap.values.toList()
    }
}
