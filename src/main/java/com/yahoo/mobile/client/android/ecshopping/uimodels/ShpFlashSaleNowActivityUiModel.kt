/*
 * Builds the flash-sale-now activity, which reuses the base fields but holds now-item models and
 * keeps image URLs for a trailing more cell. fromDataModel walks the product list once. It sends
 * the first nine products to cells and the next four to moreSalesImageUrl, then fills the time
 * fields and the current or future label the same way the base builder does. Unlike the base, a
 * missing activity id does not reject the activity.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Calendar

class ShpFlashSaleNowActivityUiModel(
    id: String? = null,
    startTime: Long = 0,
    startTimeText: String,
    startTimeHourText: String,
    startTimeI13NText: String,
    startTimeInfo: String,
    endTime: Long = 0,
    products: List<ShpFlashSaleNowItemUiModel>? = null,
    bannerUrl: String? = null,
    val moreSalesImageUrl: List<String>? = null
) : ShpFlashSaleActivityUiModel(
    id,
    startTime,
    startTimeText,
    startTimeHourText,
    startTimeI13NText,
    startTimeInfo,
    endTime,
    (products ?: listOf()).toMutableList(),
    bannerUrl
) {
    companion object {
        /**
         * With 9 cells and a cap of 13, a list of 20 products gives 9 items and 4 more images;
         * products 14 to 20 are skipped.
         */
        private const val PRODUCT_CELL_COUNTS = 9
        private const val WITH_MORE_CELL_IMAGES_DATA_COUNTS = PRODUCT_CELL_COUNTS + 4
        @WorkerThread
        fun fromDataModel(
            context: Context,
            activityDataModel: ShpFlashSaleActivities.Activity?
        ): ShpFlashSaleNowActivityUiModel? {
            activityDataModel ?: return null

            var productCount = 0
            val products = mutableListOf<ShpFlashSaleNowItemUiModel>()
            val moreImages = mutableListOf<String>()
            activityDataModel.products?.forEach { dataModel ->
                if (productCount == WITH_MORE_CELL_IMAGES_DATA_COUNTS) {
                    return@forEach
                }

                val productUiModel = ShpFlashSaleNowItemUiModel.from(
                    dataModel,
                    activityDataModel.id ?: ""
                )

                // Products beyond the visible cells only contribute their images to the "more" cell
                if (productCount < PRODUCT_CELL_COUNTS) {
                    products.add(productUiModel)
                } else {
                    // A missing image adds an empty string, so image positions still follow
                    // product order.
                    moreImages.add(productUiModel.imageUrl ?: "")
                }

                productCount++
            }

            val startDate = activityDataModel.startTime
            val currentActivityId = activityDataModel.id
            // The id is passed through as is and may be null here, unlike the base builder.
            return ShpFlashSaleNowActivityUiModel(
                id = currentActivityId,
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
                products = products,
                bannerUrl = activityDataModel.imageUrl,
                moreSalesImageUrl = moreImages
            )
        }
    }
}
