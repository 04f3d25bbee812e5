/*
 * Maps category data into preview UI models. Children with a non-blank id, title and image are
 * kept. A random subset of at most previewCount of them is picked. Each child's preview products
 * are then converted, with prices formatted by ShpStringUtils.getPrice.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryPreviewProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

fun CategoryPreviewProduct.toSubCategoryPreviewProductUiModel(): CategoryL2SubCategoryPreviewProductUiModel {
    // A null or blank currentPrice gives the pair (formatted marketPrice, null). Otherwise the
    // pair is (formatted currentPrice, formatted marketPrice).
    val (currentPrice, marketPrice) = if (this.currentPrice.isNullOrBlank()) {
        ShpStringUtils.getPrice(this.marketPrice) to null // 沒特價時 market price 放在 current price 欄位，再拿掉特價符號
    } else {
        ShpStringUtils.getPrice(this.currentPrice) to ShpStringUtils.getPrice(this.marketPrice) // 有特價時 market price 放在 market price 欄位
    }
    return CategoryL2SubCategoryPreviewProductUiModel(
        productId = this.id.orEmpty(),
        title = this.title,
        subTitle = this.subtitle,
        image = this.getFirstLargeImage(),
        currentPrice = currentPrice,
        marketPrice = marketPrice
    )
}

/**
 * Results can differ between calls because children are shuffled before the first previewCount are
 * taken.
 */
fun CategoryWithChildren.toSubCategoryPreviewsUiModel(
    previewCount: Int
): List<CategoryL2SubCategoryPreviewUiModel> {
    return children.takeUnless {
        it.isNullOrEmpty()
    }?.filter {
        // This filter is what makes the !! assertions in the mapping below hold.
        !it.id.isNullOrBlank() && !it.title.isNullOrBlank() && !it.image.isNullOrBlank()
    }?.shuffled()?.take(previewCount)?.map { category ->
        CategoryL2SubCategoryPreviewUiModel(
            categoryId = category.id!!,
            title = category.title!!,
            image = category.image!!,
            products = category.previewProducts.map { product ->
                product.toSubCategoryPreviewProductUiModel()
            }
        )
    } ?: emptyList()
}
