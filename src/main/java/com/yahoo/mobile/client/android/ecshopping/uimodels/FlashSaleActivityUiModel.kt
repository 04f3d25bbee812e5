/*
 * Turns a flash sale activity data model into display-ready fields. The start time is formatted
 * three ways through shared formatters, a current-or-upcoming label is picked, and products are
 * converted by FlashSaleProduct.from. createEmptyUiModel gives a placeholder for when there is no
 * activity, and switchToAvailable later changes each product's state in place.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class FlashSaleActivityUiModel(
    @JvmField val id: String? = null,
    @JvmField val startTime: Long = 0L,
    @JvmField val startTimeText: String,
    @JvmField val startTimeHourText: String,
    @JvmField val startTimeI13NText: String,
    @JvmField val startTimeInfo: String,
    @JvmField val endTime: Long = 0,
    @JvmField val products: MutableList<FlashSaleProduct> = mutableListOf(),
    @JvmField val bannerUrl: String? = null
) {

    @WorkerThread
    open fun switchToAvailable(context: Context) {
        products.forEach {
            it.switchToAvailable(context)
        }
    }

    /**
     * The check includes the start instant itself. The placeholder's Long.MAX_VALUE start means it
     * never counts as started.
     */
    fun isStarted() = System.currentTimeMillis() >= startTime

    companion object {

        private const val UNDEFINE_TIME_STRING = "??:??"

        /**
         * These formatters are created once with the default locale. For example, a start at 09:05
         * formats as "09:05" here and as "9" with the hour format. The I13N format gives a
         * ten-digit year-month-day-hour string.
         */
        val FLASHSALE_DATE_FORMAT: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val FLASHSALE_DATE_HOUR_FORMAT: DateFormat = SimpleDateFormat("H", Locale.getDefault())
        val FLASHSALE_DATE_I13N_FORMAT: DateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())

        fun createEmptyUiModel(): FlashSaleActivityUiModel = FlashSaleActivityUiModel(
            startTime = Long.MAX_VALUE,
            startTimeText = UNDEFINE_TIME_STRING,
            startTimeHourText = UNDEFINE_TIME_STRING,
            startTimeI13NText = UNDEFINE_TIME_STRING,
            startTimeInfo = string(R.string.shp_flash_sale_tab_coming_soon)
        )

        @WorkerThread
        fun fromDataModel(context: Context, activity: ECFlashSaleActivities.Activity?): FlashSaleActivityUiModel? =
            activity?.let {
                FlashSaleActivityUiModel(
                    id = it.id ?: return null,
                    startTime = it.startTime.time,
                    startTimeText = FLASHSALE_DATE_FORMAT.format(it.startTime),
                    startTimeHourText = FLASHSALE_DATE_HOUR_FORMAT.format(it.startTime),
                    startTimeI13NText = FLASHSALE_DATE_I13N_FORMAT.format(it.startTime),
                    startTimeInfo = if (Calendar.getInstance().timeInMillis > it.startTime.time)
                        string(R.string.shp_flash_sale_tab_current_sale)
                    else
                        string(R.string.shp_flash_sale_tab_future_sale),
                    endTime = it.endTime.time,
                    products = it.products.map { product ->
                        FlashSaleProduct.from(context, product)
                    }.toMutableList(),
                    bannerUrl = it.imageUrl
                )
            }
    }
}
