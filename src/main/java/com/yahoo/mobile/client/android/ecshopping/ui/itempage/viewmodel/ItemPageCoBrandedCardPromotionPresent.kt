/*
 * Predicate that is true when an item page co-branded card promotion is non-null, matching the
 * nullable value AssignCoBrandedCardPromotion returns.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion
import java.util.Objects

internal object ItemPageCoBrandedCardPromotionPresent : (ItemPageCoBrandedCardPromotion?) -> Boolean {

    override fun invoke(coBrandedCardPromotion: ItemPageCoBrandedCardPromotion?): Boolean {
        return Objects.nonNull(coBrandedCardPromotion)
    }
}
