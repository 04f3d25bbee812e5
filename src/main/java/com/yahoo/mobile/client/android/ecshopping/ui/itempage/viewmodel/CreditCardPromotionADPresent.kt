/*
 * Predicate reporting whether a CreditCardAD is non-null, for filtering before conversion.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import java.util.Objects

internal object CreditCardPromotionADPresent : (CreditCardAD) -> Boolean {

    override fun invoke(it: CreditCardAD): Boolean {
        return Objects.nonNull(it)
    }
}
