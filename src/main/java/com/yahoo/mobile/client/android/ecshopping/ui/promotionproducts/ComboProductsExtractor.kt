/*
 * Stateless singleton function object that maps a promotion products model to its product list, so
 * it can be passed wherever a matching lambda is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts

/**
 * Extracts the product list of a combo promotion.
 */
internal object ComboProductsExtractor : (PromotionProducts) -> List<PromotionProduct> {
    override fun invoke(comboProduct: PromotionProducts): List<PromotionProduct> =
        comboProduct.products
}
