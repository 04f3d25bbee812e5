/*
 * Builds the sub-category grid model from a category's children, keeping their order and dropping
 * any child whose id, title or image is blank. The model counts as valid if any of its items is
 * valid.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren

data class CategoryL2SubCategoryUiModel(
    val items: List<CategoryL2SubCategoryItemUiModel>
) : DiffAbleUiModel {
    /**
     * The class name, so every instance has the same id.
     */
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry

    /**
     * An empty items list makes this false.
     */
    fun isValid() = items.any { it.isValid() }
    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculateChangePayload(this, model)
    }
}


/**
 * Children with a blank id, title or image are skipped.
 */
internal fun CategoryWithChildren.toSubCategoriesUiModel(): CategoryL2SubCategoryUiModel {
    // Null or empty children give a model with an empty list, which isValid then rejects.
    return if (children.isNullOrEmpty()) {
        CategoryL2SubCategoryUiModel(listOf())
    } else {
        val validChildren = children.filter { categoryWithChildren ->
            categoryWithChildren.id.isNullOrBlank() == false &&
                categoryWithChildren.title.isNullOrBlank() == false &&
                categoryWithChildren.image.isNullOrBlank() == false
        }

        // Children keep their source order here, unlike the shuffled preview list, and the filter
        // above makes the !! assertions hold.
        CategoryL2SubCategoryUiModel(validChildren.map { categoryWithChildren ->
            CategoryL2SubCategoryItemUiModel(
                categoryWithChildren.id!!,
                categoryWithChildren.title!!,
                categoryWithChildren.image!!
            )
        })
    }
}
