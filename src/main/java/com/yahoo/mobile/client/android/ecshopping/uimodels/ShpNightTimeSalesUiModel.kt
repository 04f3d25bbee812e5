package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSales
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import java.util.Date

class ShpNightTimeSalesUiModel(
    val banner: String?,
    var promotionInfo: List<PromotionInfo>,
    val startTime: Date,
    val endTime: Date,
    var hasDisplayLogged: Boolean = false,
) : ShpDiffAbleUiModel {
    companion object {
        const val MINIMUM_DISPLAY_QUANTITY = 7

        /**
         * Returns an empty string when there is no item, no image or no small URL.
         */
        private fun getFirstIconUrl(items: List<ShpNightTimeSales.ProductItem>): String {
            return items.firstOrNull()?.productImages?.firstOrNull()?.small?.url.orEmpty()
        }

        /**
         * Returns null when either time is missing or the server end time has already passed. An
         * end time equal to now still counts as current.
         */
        fun fromData(shpNightTimeSales: ShpNightTimeSales?): ShpNightTimeSalesUiModel? {
            if (shpNightTimeSales?.startTime == null || shpNightTimeSales.endTime == null) return null

            if (ECSuperInstant.now().isAfter(
                    ECSuperInstant.ofEpochMilli(shpNightTimeSales.endTime.time)
                )
            ) {
                return null
            }

            // A promotion is dropped if it has no items or lacks an id, uniqueId, start or end
            // time; a null list gives an empty one.
            val promotionInfo = shpNightTimeSales.promotionInfo?.mapNotNull { promotion ->
                if (promotion.items.isNullOrEmpty()) return@mapNotNull null

                PromotionInfo(
                    id = promotion.id ?: return@mapNotNull null,
                    uniqueId = promotion.uniqueId ?: return@mapNotNull null,
                    name = promotion.name.orEmpty(),
                    icon = this.getFirstIconUrl(promotion.items),
                    subtitle = promotion.subtitle.orEmpty(),
                    startTime = promotion.startTime ?: return@mapNotNull null,
                    startTimeDescription = promotion.startTimeDescription.orEmpty(),
                    endTime = promotion.endTime ?: return@mapNotNull null,
                    url = promotion.url.orEmpty(),
                )
            } ?: emptyList()

            // Times stored in the preference, when present, override the server times. The expiry
            // check above still used the server end time.
            val nightTimeSales = ShpNightTimeSalesUtils.preference
            return ShpNightTimeSalesUiModel(
                banner = shpNightTimeSales.cms?.banner,
                promotionInfo = promotionInfo,
                startTime = nightTimeSales?.startTime ?: shpNightTimeSales.startTime,
                endTime = nightTimeSales?.endTime ?: shpNightTimeSales.endTime,
            )
        }
    }

    data class PromotionInfo(
        val id: String,
        val uniqueId: String,
        val name: String,
        val icon: String,
        val subtitle: String,
        val startTime: Date,
        val startTimeDescription: String,
        val endTime: Date,
        val url: String,
    )

    /**
     * Fixed id: diffing treats any two instances as the same item.
     */
    override val id: String = "ShpNightTimeSalesUiModel"

    override val viewType: Int
        get() = R.layout.shp_listitem_night_time_sales

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
