/*
 * Maps a CreditCardADs value to the item page credit card ads model through
 * ItemPageCreditCardAds.from.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardAds

internal object CreditCardAdsToItemPage : (CreditCardADs) -> ItemPageCreditCardAds {

    override fun invoke(creditCardADs: CreditCardADs): ItemPageCreditCardAds {
        // Unlike the promotion mappers, the declared result here is non-null.
        return ItemPageCreditCardAds.from(creditCardADs)
    }
}
