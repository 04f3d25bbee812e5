/*
 * Turns a flash-sale activity data model into display fields: the start time as epoch millis with
 * three formatted strings, a current or future label, the end time and converted products.
 * fromDataModel builds it and returns null when the activity or its id is missing.
 * createEmptyUiModel gives a placeholder with question-mark times and a coming-soon label. Later
 * calls to isStarted check the clock, and switchToAvailable flips every product to its available
 * state.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class ShpFlashSaleActivityUiModel(
    val id: String? = null,
    val startTime: Long = 0,
    val startTimeText: String,
    val startTimeHourText: String,
    val startTimeI13NText: String,
    val startTimeInfo: String,
    val endTime: Long = 0,
    val products: MutableList<ShpFlashSaleProduct> = mutableListOf(),
    val bannerUrl: String? = null
) {
    companion object {
        /**
         * The patterns give 24-hour "HH:mm" text, the hour alone without padding (9 rather than
         * 09), and a ten-digit year-to-hour stamp for startTimeI13NText, all in the device default
         * locale.
         */
        val FLASHSALE_DATE_FORMAT: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val FLASHSALE_DATE_HOUR_FORMAT: DateFormat = SimpleDateFormat("H", Locale.getDefault())
        val FLASHSALE_DATE_I13N_FORMAT: DateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
        private const val UNDEFINE_TIME_STRING = "??:??"

        /**
         * A start time of Long.MAX_VALUE keeps isStarted false for any real clock value, so the
         * placeholder never reads as begun.
         */
        fun createEmptyUiModel(): ShpFlashSaleActivityUiModel =
            ShpFlashSaleActivityUiModel(
                startTime = Long.MAX_VALUE,
                startTimeText = UNDEFINE_TIME_STRING,
                startTimeHourText = UNDEFINE_TIME_STRING,
                startTimeI13NText = UNDEFINE_TIME_STRING,
                startTimeInfo = string(R.string.shp_flash_sale_tab_coming_soon),
            )

        @WorkerThread
        fun fromDataModel(
            context: Context,
            activityDataModel: ShpFlashSaleActivities.Activity?
        ): ShpFlashSaleActivityUiModel? {
            activityDataModel ?: return null

            val startDate = activityDataModel.startTime
            return ShpFlashSaleActivityUiModel(
                id = activityDataModel.id ?: return null,
                startTime = startDate?.time ?: 0,
                startTimeText = startDate?.let { FLASHSALE_DATE_FORMAT.format(it) } ?: "",
                startTimeHourText = startDate?.let { FLASHSALE_DATE_HOUR_FORMAT.format(it) } ?: "",
                startTimeI13NText = startDate?.let { FLASHSALE_DATE_I13N_FORMAT.format(it) } ?: "",
                startTimeInfo = if (Calendar.getInstance().timeInMillis > (startDate?.time ?: 0)) {
                    string(R.string.shp_flash_sale_tab_current_sale)
                } else {
                    string(R.string.shp_flash_sale_tab_future_sale)
                },
                endTime = activityDataModel.endTime?.time ?: 0,
                products = (activityDataModel.products ?: listOf()).map {
                    ShpFlashSaleProduct.from(it)
                }.toMutableList(),
                bannerUrl = activityDataModel.imageUrl
            )
        }
    }

    fun isStarted(): Boolean {
        return System.currentTimeMillis() >= startTime
    }

    /**
     * Each product switches in list order; subclasses may override this to add their own steps.
     */
    @WorkerThread
    open fun switchToAvailable(context: Context) {
        products.forEach {
            it.switchToAvailable()
        }
    }
}
