/*
 * Flattens a credit-card ad data model into a row model whose strings are all non-null.
 * ShpCreditCardAdsUiModel builds these rows through fromDataModel and places them in its carousel
 * list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAd

class ShpCreditCardAdUiModel(
    val bankImg: String,
    val bankName: String,
    val bankCode: String,
    val isCoBrandedCard: Boolean,
    val bankTag: String,
    val bankDescription: String,
    val bankTag2: String,
    val bankDescription2: String,
    val bankLink: String
) : ShpUiModel<Any> {
    companion object {

        /**
         * Every nullable string becomes an empty string, so a missing tag or description shows
         * blank rather than null. The bankPromoDescription fields map to the bankDescription
         * names, and isCoBrandedCard is passed through as is.
         */
        fun fromDataModel(creditCardAD: ShpCreditCardAd): ShpCreditCardAdUiModel {
            return ShpCreditCardAdUiModel(
                bankImg = creditCardAD.bankImg ?: "",
                bankName = creditCardAD.bankName ?: "",
                bankCode = creditCardAD.bankCode ?: "",
                isCoBrandedCard = creditCardAD.isCoBrandedCard,
                bankTag = creditCardAD.bankTag ?: "",
                bankDescription = creditCardAD.bankPromoDescription ?: "",
                bankTag2 = creditCardAD.bankTag2 ?: "",
                bankDescription2 = creditCardAD.bankPromoDescription2 ?: "",
                bankLink = creditCardAD.bankLink ?: ""
            )
        }
    }

    /**
     * A resource id, not a layout, serves as the view type here, and the getter returns it on each
     * read.
     */
    override val viewType: Int
        get() = R.id.shp_credit_card_ad_item
}
