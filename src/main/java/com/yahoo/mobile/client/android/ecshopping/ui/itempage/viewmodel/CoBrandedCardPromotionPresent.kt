/*
 * Predicate that reports whether a co-branded card promotion detail is non-null, for use as a
 * filter step.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail
import java.util.Objects

internal object CoBrandedCardPromotionPresent : (CoBrandedCardPromotionDetail) -> Boolean {

    override fun invoke(coBrandedCardPromotionDetail: CoBrandedCardPromotionDetail): Boolean {
        return Objects.nonNull(coBrandedCardPromotionDetail)
    }
}
