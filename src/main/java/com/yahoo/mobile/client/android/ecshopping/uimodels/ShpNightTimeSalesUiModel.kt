package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSales
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import java.util.Date
import kotlin.random.Random

class ShpNightTimeSalesUiModel(
    val banner: String?,
    var promotionInfo: List<PromotionInfo>,
    val startTime: Date,
    val endTime: Date,
    var hasDisplayLogged: Boolean = false,
) : ShpDiffAbleUiModel, ShpNightTimeSalesSectionUIModel {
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
            val nightTimeSales = ShpNightTimeSalesUtils.getPreference()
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


/**
 * Pre-check there are enough promotions and the current time is in the range of [startTime] and [endTime]
 *
 * @return The current time is in range: return this model
 *         The current time is not in range: return null
 */
fun ShpNightTimeSalesUiModel.executeDisplayLogic(): ShpNightTimeSalesUiModel? {

    // Fewer than seven promotions hides the event regardless of the current time.
    if (promotionInfo.size < 7) {
        return null
    }

    return if (getNightTimeSalesTimeState() != ShpNightTimeSalesTimeState.IN_TIME) {
        null
    } else {
        this
    }
}

/**
 * Get next update time interval through [startTime] and [endTime].
 *
 * Schedule times might be too close to distinguish the info from push notification and server response.
 * So that add a random sec for every scheduling events.
 *
 * @return The next update time from now in mill sec.
 *         Null for [ShpNightTimeSalesTimeState.NONE].
 */
internal fun ShpNightTimeSalesUiModel.getNextUpdateTimeInterval(): Long? {

    val now = ECSuperInstant.now()
    val start = ECSuperInstant.ofEpochMilli(startTime.time)
    val end = ECSuperInstant.ofEpochMilli(endTime.time)

    // add a random 0 ~ 59 sec (in mill sec)
    val randomSecondInterval = if (ShpNightTimeSalesUtils.isSupportCustomTime()) { 0L } else { (0..59).random(Random) * 1000L }

    return when (getNightTimeSalesTimeState()) {
        // Only the start countdown gets the random offset of 0 to 59 whole seconds, e.g. start in
        // 30 s plus 12 s gives 42000 ms; custom time support makes it zero.
        ShpNightTimeSalesTimeState.COUNT_DOWN_TO_START -> { start.toEpochMilli() - now.toEpochMilli() + randomSecondInterval }
        // No random offset here, so the update lands exactly at endTime.
        ShpNightTimeSalesTimeState.IN_TIME -> { end.toEpochMilli() - now.toEpochMilli() }
        else -> { null }
    }
}

/**
 * Get night time sales event's time state by compare its [startTime] with [endTime] and the current time.
 */
fun ShpNightTimeSalesUiModel.getNightTimeSalesTimeState(): ShpNightTimeSalesTimeState {

    val now = ECSuperInstant.now()
    val start = ECSuperInstant.ofEpochMilli(startTime.time)
    val end = ECSuperInstant.ofEpochMilli(endTime.time)

    return when {
        now.isBefore(start) -> { ShpNightTimeSalesTimeState.COUNT_DOWN_TO_START }
        // Both bounds are exclusive: now exactly equal to start or end yields NONE.
        now.isAfter(start) && now.isBefore(end) -> { ShpNightTimeSalesTimeState.IN_TIME }
        else -> { ShpNightTimeSalesTimeState.NONE }
    }
}
