/*
 * Builds a category tree for a promotion page. createCategories makes a synthetic root holding the
 * promotion's total count. It fills the root's children from the promotion's own categories or,
 * only if those are null or empty, from its taxonomies. Each source is first turned into flat
 * nodes, which buildHierarchy then links through parentId.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class CategoryUiModel @JvmOverloads constructor(
    @JvmField val catId: Int,
    @JvmField val catLevel: Int,
    @JvmField val name: String,
    @JvmField val parentId: Int,
    @JvmField val count: Int = 0,
    @JvmField val subCategories: MutableList<CategoryUiModel> = arrayListOf()
) {
    companion object {
        @JvmStatic
        fun createCategories(
            promotionDetail: PromotionDetail,
            totalCount: Int,
        ): CategoryUiModel {
            // The root uses id 0, level 0, an empty name and parent -1; nodes built below keep
            // count at its default 0.
            val rootCategory = CategoryUiModel(0, 0, "", -1, totalCount)
            val promotionCategories = promotionDetail.categories
            val taxonomyCategories = promotionDetail.taxonomies
            if (!promotionCategories.isNullOrEmpty()) {
                rootCategory.subCategories.addAll(fromPromotionCategories(promotionCategories))
            } else if (!taxonomyCategories.isNullOrEmpty()) {
                rootCategory.subCategories.addAll(fromTaxonomies(taxonomyCategories))
            }
            return rootCategory
        }

        private fun fromPromotionCategories(categories: List<PromotionDetail.Category>): List<CategoryUiModel> {
            if (categories.isEmpty()) return emptyList()

            // Only categories passing isValid are kept, and each node's level is the ordinal of
            // the category's level value.
            return categories.filter { it.isValid() }.map { category ->
                CategoryUiModel(
                    category.id.toInt(),
                    category.level.ordinal,
                    category.title,
                    category.parentId.toInt()
                )
            }.let {
                buildHierarchy(it)
            }
        }

        private fun fromTaxonomies(taxonomies: List<TaxonomyCategory>): List<CategoryUiModel> {
            if (taxonomies.isEmpty()) return emptyList()

            // Ids or parent ids that are missing or not numeric become 0, and every taxonomy node
            // gets level -1.
            return taxonomies.map { taxonomy ->
                CategoryUiModel(
                    taxonomy.id?.toIntOrNull() ?: 0,
                    -1,
                    taxonomy.name ?: "",
                    taxonomy.parentId?.toIntOrNull() ?: 0,
                )
            }.let {
                buildHierarchy(it)
            }
        }

        /**
         * Each node is attached under the first node in the input whose catId equals its parentId
         * and is dropped from the top-level list; nodes with no parent in the list stay at top
         * level. For example, [A(id 1, parent 0), B(id 2, parent 1)] gives [A] with B as A's
         * child. Children are added to the input nodes' own subCategories lists, in input order.
         */
        private fun buildHierarchy(
            flattenCategories: List<CategoryUiModel>
        ): List<CategoryUiModel> {
            if (flattenCategories.isEmpty()) return emptyList()
            val rootCategories = flattenCategories.toMutableList()

            val iterator = rootCategories.iterator()
            while (iterator.hasNext()) {
                val category = iterator.next()
                val parent = flattenCategories.find { it.catId == category.parentId }
                parent?.subCategories?.add(category)

                if (parent != null) iterator.remove()
            }

            return rootCategories.toList()
        }
    }
}
