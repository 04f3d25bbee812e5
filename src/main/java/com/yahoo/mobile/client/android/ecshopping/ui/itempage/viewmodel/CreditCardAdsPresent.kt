/*
 * Predicate reporting whether a CreditCardADs value is non-null, usable as a filter before
 * mapping.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import java.util.Objects

internal object CreditCardAdsPresent : (CreditCardADs) -> Boolean {

    override fun invoke(it: CreditCardADs): Boolean {
        return Objects.nonNull(it)
    }
}
