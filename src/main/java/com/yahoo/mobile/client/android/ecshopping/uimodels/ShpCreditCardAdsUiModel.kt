/*
 * Wraps credit-card ad rows, capped at fourteen and optionally followed by a see-more row, into
 * one diffable model. Every instance has the class name as its id, so a diff treats any two of
 * these as the same item and uses ShpDiffPayloadHelper to find content changes.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds

class ShpCreditCardAdsUiModel(
    val morePromoLink: String,
    val creditCardAds: List<ShpUiModel<Any>>,
    var hasDisplayLogged: Boolean = false
) : ShpDiffAbleUiModel {
    companion object {
        private const val MAX_CARDS = 14

        /**
         * With 20 ads, only the first 14 become rows. A non-empty morePromoLink then appends a
         * see-more row, giving 15 entries. A null link adds no see-more row and is stored as an
         * empty string.
         */
        fun fromDataModel(creditCardADs: ShpCreditCardAds): ShpCreditCardAdsUiModel {
            val models = mutableListOf<ShpUiModel<Any>>()
            val creditCardAdUiModels = creditCardADs.creditCardAds
                .take(MAX_CARDS)
                .map { ShpCreditCardAdUiModel.fromDataModel(it) }
            models.addAll(creditCardAdUiModels)

            if (!creditCardADs.morePromoLink.isNullOrEmpty()) {
                models.add(ShpSeeMoreUiModel(R.layout.shp_listitem_see_more))
            }

            return ShpCreditCardAdsUiModel(
                morePromoLink = creditCardADs.morePromoLink ?: "",
                creditCardAds = models
            )
        }
    }

    /**
     * Declared before id so it is already set when id's initializer reads it.
     */
    private val className = ShpCreditCardAdsUiModel::class.java.name

    override val id: String = className
    override val viewType: Int = R.id.shp_credit_card_ads
    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diff(this, model)
}
