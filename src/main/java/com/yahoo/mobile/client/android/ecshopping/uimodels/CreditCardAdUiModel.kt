/*
 * Wraps one credit card ad taken from a CreditCardAD for display in the credit card row layout.
 * CreditCardAdsUiModel builds its list of these through fromDataModel.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardAD
import kotlin.jvm.JvmField

class CreditCardAdUiModel(
    @JvmField
    val bankImg: String,
    @JvmField
    val bankName: String,
    @JvmField
    val bankDescription: String,
    @JvmField
    val bankLink: String
): UIModel<Any> {

    override val viewType: Int = R.layout.shp_listitem_productitem_credit_card

    companion object {
        fun fromDataModel(creditCardAD: CreditCardAD): CreditCardAdUiModel {
            // The model's bankPromoDescription goes into bankDescription, and the other three
            // fields map by name.
            return CreditCardAdUiModel(
                creditCardAD.bankImg,
                creditCardAD.bankName,
                creditCardAD.bankPromoDescription,
                creditCardAD.bankLink
            )
        }
    }
}
