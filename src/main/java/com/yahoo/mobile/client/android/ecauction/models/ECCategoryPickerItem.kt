package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.util.extension.buildCategoryBreadCrumbDescription
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel.AttributeRecord
import kotlinx.parcelize.Parcelize

/**
 * The category picked for a post: the leaf [category], the tree from the root down to it, the
 * attribute values the seller filled in, and where the pick came from.
 */
@Keep
@Parcelize
data class ECCategoryPickerItem(
    var category: ECCategory? = null,
    var itemType: CategoryItemType = CategoryItemType.CATEGORY,
    var categoryTree: List<ECCategory>? = null,
    var categoryAttributeResult: List<ECCategoryAttribute>? = null
) : Parcelable {

    enum class CategoryItemType {
        CATEGORY,
        HISTORY,
        SUGGESTION
    }

    fun hasRequiredAttributes(): Boolean = category?.hasRequiredAttribute() == true

    companion object {

        /**
         * [treeList] runs from the root to the leaf. Each attribute of [attributeSetList] takes the
         * values that [attributeValueGetter] gives for its title; attributes without values are left
         * out.
         */
        fun from(
            treeList: List<ECCategory>,
            attributeSetList: List<ECCategoryAttribute>,
            attributeValueGetter: (String?) -> List<String>?,
        ): ECCategoryPickerItem = ECCategoryPickerItem(
            category = treeList.last().copy(attributeSet = attributeSetList)
        ).apply {
            buildCategoryBreadCrumbDescription(treeList)
            categoryAttributeResult = attributeSetList.mapNotNull { attribute ->
                attributeValueGetter(attribute.title)?.let { attribute.copy(values = it) }
            }
        }

        /**
         * [pathOfCategoryList] runs from the leaf to the root, as the category path API gives it.
         */
        fun from(
            pathOfCategoryList: List<NevecCategory>,
            attrValueResolver: (String) -> List<String>?,
        ): ECCategoryPickerItem = from(pathOfCategoryList, CategoryItemType.CATEGORY) { title ->
            attrValueResolver(title)
        }

        /**
         * [categories] run from the leaf to the root; the attribute values come from the records
         * kept by title.
         */
        fun from(
            categories: List<NevecCategory>,
            categoryAttributeRecords: Map<String, AttributeRecord>?,
            categoryItemType: CategoryItemType = CategoryItemType.CATEGORY,
        ): ECCategoryPickerItem = from(categories, categoryItemType) { title ->
            categoryAttributeRecords?.get(title)?.values
        }

        private fun from(
            categories: List<NevecCategory>,
            categoryItemType: CategoryItemType,
            valuesOf: (String) -> List<String>?,
        ): ECCategoryPickerItem {
            val category = ECCategory.from(categories)
            // The tree runs from the root down; the "0" root id is not a category of its own.
            val tree = categories.indices.reversed()
                .filter { categories[it].categoryId != null && categories[it].categoryId != "0" }
                .map { ECCategory.from(categories.subList(it, categories.size)) }
            return ECCategoryPickerItem(
                category = category,
                itemType = categoryItemType,
                categoryTree = tree,
                categoryAttributeResult = category.attributeSet.orEmpty().mapNotNull { attribute ->
                    valuesOf(attribute.title.orEmpty())
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { attribute.copy(values = it) }
                }
            )
        }
    }
}
