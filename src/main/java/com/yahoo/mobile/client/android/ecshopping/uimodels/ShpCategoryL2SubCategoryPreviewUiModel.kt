/*
 * Builds subcategory preview cards from category data. The extension on ShpCategoryWithChildren
 * drops children missing an id, title or image, shuffles the rest and keeps a given number of
 * them. It turns each kept child's preview products into product models through the product
 * extension below, which picks which price to show.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryPreviewProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

data class ShpCategoryL2SubCategoryPreviewUiModel(
    val categoryId: String,
    val title: String,
    val image: String,
    val products: List<ShpCategoryL2SubCategoryPreviewProductUiModel>
) : ShpDiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry_preview
    /**
     * The class name serves as the id, so all instances share it.
     */
    override val id: String = ShpCategoryL2SubCategoryPreviewUiModel::class.java.name

    /**
     * Only the id is checked; title and image are not.
     */
    fun isValid(): Boolean {
        return categoryId.isNotBlank()
    }
}

fun ShpCategoryPreviewProduct.toSubCategoryPreviewProductUiModel(): ShpCategoryL2SubCategoryPreviewProductUiModel {
    // A non-blank currentPrice marks a discount. With a blank one, marketPrice is shown as the
    // current price and no struck-through price is set.
    val isDiscount = !currentPrice.isNullOrBlank()
    return ShpCategoryL2SubCategoryPreviewProductUiModel(
        productId = id ?: "",
        title = title,
        subTitle = subtitle,
        image = getFirstLargeImage(),
        currentPrice = if (isDiscount) {
            ShpStringUtils.getPrice(currentPrice)
        } else {
            ShpStringUtils.getPrice(marketPrice)
        },
        marketPrice = if (isDiscount) {
            ShpStringUtils.getPrice(marketPrice)
        } else {
            null
        }
    )
}

fun ShpCategoryWithChildren.toSubCategoryPreviewsUiModel(
    number: Int
): List<ShpCategoryL2SubCategoryPreviewUiModel> {
    return if (children.isNullOrEmpty()) {
        emptyList()
    } else {
        // The filter makes the later !! non-null assertions hold.
        children!!.filter {
            !it.id.isNullOrBlank() && !it.title.isNullOrBlank() && !it.image.isNullOrBlank()
        }.shuffled().let {
            it.take(number)
        }.map {
            ShpCategoryL2SubCategoryPreviewUiModel(
                categoryId = it.id!!,
                title = it.title!!,
                image = it.image!!,
                products = it.previewProducts.map { product ->
                    product.toSubCategoryPreviewProductUiModel()
                }
            )
        }
    }
}
