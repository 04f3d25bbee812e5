/*
 * Unwraps CreditCardAdsData into a non-null CreditCardADs, substituting CreditCardADs.NOT_FOUND
 * when the creditCardADs field is null, so later steps never see null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardAdsData

internal object CreditCardADsOrNotFound : (CreditCardAdsData) -> CreditCardADs {
    override fun invoke(it: CreditCardAdsData) = it.creditCardADs ?: CreditCardADs.NOT_FOUND
}
