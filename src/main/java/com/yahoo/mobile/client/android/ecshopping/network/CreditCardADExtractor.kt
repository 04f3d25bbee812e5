/*
 * Function object returning the nullable creditCardAD of a ProductCreditCardAD, passing null
 * through unchanged when the ad is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductCreditCardAD

internal object CreditCardADExtractor : (ProductCreditCardAD) -> CreditCardAD? {
    override fun invoke(it: ProductCreditCardAD) = it.creditCardAD
}
