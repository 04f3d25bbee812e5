/*
 * Adapts a store co-branded card promotion detail into the item page model by delegating to
 * ItemPageCoBrandedCardPromotion.from, so it can be passed where a function is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion

internal object CoBrandedCardPromotionToItemPage : (CoBrandedCardPromotionDetail) -> ItemPageCoBrandedCardPromotion? {

    override fun invoke(coBrandedCardPromotionDetail: CoBrandedCardPromotionDetail): ItemPageCoBrandedCardPromotion? {
        // The nullable result is passed on as is; no default is substituted here.
        return ItemPageCoBrandedCardPromotion.from(coBrandedCardPromotionDetail)
    }
}
