package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren

fun ShpCategoryWithChildren.toSubCategoriesUiModel(): ShpCategoryL2SubCategoryUiModel{
    // Children with a null or blank id, title or image are dropped, so the !! below cannot throw.
    // Null children give an empty list.
    val subCategories = this.children?.filter {
        !it.id.isNullOrBlank() && !it.title.isNullOrBlank() && !it.image.isNullOrBlank()
    }?.map { data ->
        ShpCategoryL2SubCategoryItemUiModel(
            id = data.id!!,
            name = data.title!!,
            imageUrl = data.image!!
        )
    }.orEmpty()
    return ShpCategoryL2SubCategoryUiModel(
        subCategories = subCategories
    )
}
