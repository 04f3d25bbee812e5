/*
 * Builds the "now" variant of a flash sale activity, whose products are FlashSaleNowItemUiModel
 * rows carrying their activity id. It reuses the parent's formatters and label rule. Everything is
 * passed to the parent constructor, which stores the items in its products list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Calendar

class FlashSaleNowActivityUiModel(
    id: String? = null,
    startTime: Long = 0L,
    startTimeText: String,
    startTimeHourText: String,
    startTimeI13NText: String,
    startTimeInfo: String,
    endTime: Long = 0,
    products: List<FlashSaleNowItemUiModel>? = null,
    bannerUrl: String? = null
) : FlashSaleActivityUiModel(
    id = id,
    startTime = startTime,
    startTimeText = startTimeText,
    startTimeHourText = startTimeHourText,
    startTimeI13NText = startTimeI13NText,
    startTimeInfo = startTimeInfo,
    endTime = endTime,
    products = products.orEmpty().toMutableList(),
    bannerUrl = bannerUrl
) {
    companion object {

        @WorkerThread
        fun fromDataModel(context: Context, activity: ECFlashSaleActivities.Activity?): FlashSaleNowActivityUiModel? {
            return activity?.let {
                FlashSaleNowActivityUiModel(
                    id = it.id,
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
                        FlashSaleNowItemUiModel.from(
                            context = context,
                            product = product,
                            currentFlashSaleActivityId = it.id
                        )
                    },
                    bannerUrl = it.imageUrl
                )
            }
        }
    }
}
