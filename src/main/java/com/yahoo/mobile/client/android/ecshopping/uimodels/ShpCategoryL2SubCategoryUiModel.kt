/*
 * Builds one row model listing every child category that has a non-blank id, title and image.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren

data class ShpCategoryL2SubCategoryUiModel(
    val items: List<ShpCategoryL2SubCategoryItemUiModel>
) : ShpDiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry
    override val id: String = ShpCategoryL2SubCategoryUiModel::class.java.name

    fun isValid(): Boolean {
        // The row counts as valid if at least one item is valid.
        return items.any { it.isValid() }
    }
}


fun ShpCategoryWithChildren.toSubCategoriesUiModel(): ShpCategoryL2SubCategoryUiModel{
    // This filter lets the !! assertions in the map pass.
    val subCategories = this.children?.filter {
        !it.id.isNullOrBlank() && !it.title.isNullOrBlank() && !it.image.isNullOrBlank()
    }?.map { data ->
        ShpCategoryL2SubCategoryItemUiModel(
            categoryId = data.id!!,
            title = data.title!!,
            image = data.image!!
        )
    }.orEmpty()
    return ShpCategoryL2SubCategoryUiModel(
        items = subCategories
    )
}
