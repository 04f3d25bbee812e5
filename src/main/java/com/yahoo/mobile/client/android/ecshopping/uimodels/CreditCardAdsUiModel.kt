/*
 * Groups the credit card ads shown in one card row. fromDataModel maps each CreditCardAD in a
 * CreditCardADs to a CreditCardAdUiModel, keeping their order, and keeps the more-promotion link.
 * As a DiffAbleUiModel, its change payloads come from ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * UiModel for credit card AD cards.
 * @param morePromoLink url for the more promotion link at the end of card
 */
class CreditCardAdsUiModel(
    @JvmField
    val morePromoLink: String,
    @JvmField
    val creditCardAds: List<CreditCardAdUiModel>,
    @field:JvmField
    var hasDisplayLogged : Boolean = false
) : DiffAbleUiModel {

    /**
     * The class name serves as the id, so every instance reports the same id.
     */
    override val id = javaClass.name

    override val viewType = R.layout.shp_listitem_deals_credit_card_ads

    companion object {
        @JvmStatic
        fun fromDataModel(creditCardADs: CreditCardADs): CreditCardAdsUiModel {
            // hasDisplayLogged is not passed here, so it keeps its default of false.
            return CreditCardAdsUiModel(
                creditCardADs.morePromoLink,
                creditCardADs.creditCardAds.map { CreditCardAdUiModel.fromDataModel(it) }
            )
        }
    }

    override fun getChangePayload(item: DiffAbleUiModel) = ChangePayloadCalculator.calculate(
        this,
        item
    )
}
