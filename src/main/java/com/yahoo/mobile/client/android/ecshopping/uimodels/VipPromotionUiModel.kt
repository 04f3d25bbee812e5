/*
 * Turns VipPromotions into a row holding at most two promotions and a "more" link, with every URL
 * passed through UriUtils.checkUrl. fromDataMode returns null when the source is null or reports
 * itself unavailable.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipPromotions
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils

class VipPromotionUiModel(
    val promotions: List<Promotion>,
    val moreLink: String
    ) : DiffAbleUiModel {

    companion object {
        private const val PROMOTION_COUNT = 2
        fun fromDataMode(promotions: VipPromotions?): VipPromotionUiModel? {
            if (promotions == null || !promotions.isAvailable()) return null

            val moreLink = UriUtils.checkUrl(promotions.moreLink)
            // Null and unavailable entries are filtered out before take, so they never use up one
            // of the two slots.
            val mPromotions = (promotions.promotions ?: emptyList())
                .asSequence()
                .filterNotNull()
                .filter { it.isAvailable() }
                .take(PROMOTION_COUNT)
                .map {
                    Promotion(
                        icon = UriUtils.checkUrl(it.icon),
                        link = UriUtils.checkUrl(it.link),
                        title = it.titles?.firstOrNull() ?: ""
                    )
                }
                .toList()

            return VipPromotionUiModel(
                mPromotions,
                moreLink
            )
        }
    }

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_vip_promotion

    override val id: String
        get() = "VipPromotionUiModel"

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    /**
     * fromDataMode can still return a model with an empty list, so callers check this.
     */
    fun isAvailable():Boolean{
        return promotions.isNotEmpty()
    }

    class Promotion (
        var icon:String,
        var link:String,
        var title:String
    ){
        fun isAvailable():Boolean {
            // All three fields must be non-empty.
            return (icon.isNotEmpty() && title.isNotEmpty() && link.isNotEmpty())
        }
    }
}
