/*
 * Builds a category tree for a promotion under a synthetic root node. createCategories reads
 * promotion categories, or taxonomies when those are absent, and maps them to flat nodes.
 * buildHierarchy then attaches each node to its parent's mutable subCategories list by parentId.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail

class ShpCategoryUiModel(
    val catId: Int,
    val catLevel: Int,
    val name: String,
    val parentId: Int,
    val count: Int = 0,
    val subCategories: MutableList<ShpCategoryUiModel> = mutableListOf()
) {
    companion object {
        /**
         * Parents are looked up in the original list while children are removed from the copy, so
         * chains nest to any depth: ids 1 (parent 0), 2 (parent 1) and 3 (parent 2) return [1],
         * with 2 under 1 and 3 under 2. This mutates the input nodes' subCategories.
         */
        private fun buildHierarchy(categories: List<ShpCategoryUiModel>): List<ShpCategoryUiModel> {
            if (categories.isEmpty()) return emptyList()

            val mutableList = categories.toMutableList()
            val iterator = mutableList.iterator()

            while (iterator.hasNext()) {
                val category = iterator.next()
                val parent = categories.find { it.catId == category.parentId }
                parent?.let {
                    it.subCategories.add(category)
                    iterator.remove()
                }
            }

            return mutableList.toList()
        }
        private fun fromPromotionCategories(categories: List<ShpPromotionDetail.Category>): List<ShpCategoryUiModel> {
            if (categories.isEmpty()) return emptyList()
            return categories.filter { it.isValid() }
                .map { category ->
                    ShpCategoryUiModel(
                    catId = category.id.toInt(),
                    catLevel = category.level?.ordinal ?: 0,
                    name = category.title.orEmpty(),
                    parentId = category.parentId.toInt()
                ) }
                .let {
                    buildHierarchy(it)
                }
        }

        private fun fromTaxonomies(categories: List<ShpTaxonomyCategory>): List<ShpCategoryUiModel> {
            if (categories.isEmpty()) return emptyList()

            val categoryUiModels = categories.map { category ->
                ShpCategoryUiModel(
                    catId = category.id?.toIntOrNull() ?: 0,
                    catLevel = -1,
                    name = category.name.orEmpty(),
                    parentId = category.parentId?.toIntOrNull() ?: 0
                )
            }

            return buildHierarchy(categoryUiModels)
        }

        fun createCategories(promotionDetail: ShpPromotionDetail, totalItemCount: Int): ShpCategoryUiModel {
            // The root uses catId 0 and parentId -1 and carries the total item count. It is not
            // passed to buildHierarchy, so no input node attaches to it there; the top-level
            // results are added to it here instead.
            val rootCategory = ShpCategoryUiModel(0, 0, "", -1, totalItemCount)

            val categories = promotionDetail.categories
            // Taxonomies are used only when categories are null or empty; with neither, the root
            // is returned with no children.
            if (!categories.isNullOrEmpty()) {
                rootCategory.subCategories.addAll(fromPromotionCategories(categories))
            } else {
                val taxonomies = promotionDetail.taxonomies
                if (!taxonomies.isNullOrEmpty()) {
                    rootCategory.subCategories.addAll(fromTaxonomies(taxonomies))
                }
            }

            return rootCategory
        }
    }
}
