/*
 * Tests a promotion category: true only when it is valid and at CATITEM level.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail

private object CatItemCategoryPredicate :
    (ShpPromotionDetail.Category) -> Boolean {
    /**
     * The && short-circuits, so level is compared only for valid categories.
     */
    override fun invoke(category: ShpPromotionDetail.Category) =
        category.isValid() && category.level == ShpConstants.CategoryLevel.CATITEM
}
