/*
 * Adapts a flash-sale product into a now-list item that also records which activity it belongs to
 * and picks its layout from its action state. from converts the raw product through
 * ShpFlashSaleProduct.from. It then copies the fields onto a new instance of this subclass and
 * sets activityId.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import kotlinx.parcelize.Parcelize

@Parcelize
open class ShpFlashSaleNowItemUiModel : ShpFlashSaleProduct() {
    /**
     * Stays empty until from sets it from the caller's activity id.
     */
    var activityId: String = ""

    /**
     * Only the NOT_YET_START action state selects the not-started layout; every other state uses
     * the now layout.
     */
    override val viewType: Int
        get() = if (actionViewState == ActionViewState.NOT_YET_START) {
            R.layout.shp_listitem_flash_sale_none_start_item
        } else {
            R.layout.shp_listitem_flash_sale_now_item
        }
    companion object {
        @WorkerThread
        fun from(
            product: ShpFlashSaleActivities.Product,
            currentFlashSaleActivityId: String
        ): ShpFlashSaleNowItemUiModel {
            val src = ShpFlashSaleProduct.from(product)
            // Fields are copied one by one because the base builder returns a base instance. Any
            // base field not listed here keeps its default value.
            return ShpFlashSaleNowItemUiModel().apply {
                searchProductId = src.searchProductId
                productId = src.productId
                imageUrl = src.imageUrl
                title = src.title
                currentPrice = src.currentPrice
                mysteriousPrice = src.mysteriousPrice
                marketPrice = src.marketPrice
                discountInfo = src.discountInfo
                specialTag = src.specialTag
                saleProgressInfo = src.saleProgressInfo
                saleProgressPercentage = src.saleProgressPercentage
                isHot = src.isHot
                flashSaleStartTimeMillis = src.flashSaleStartTimeMillis
                flashSaleEndTimeMillis = src.flashSaleEndTimeMillis
                inStockCount = src.inStockCount
                totalStockCount = src.totalStockCount
                startTimeI13NText = src.startTimeI13NText
                isSaleProgressShown = src.isSaleProgressShown
                actionInfo = src.actionInfo
                actionViewBackgroundRes = src.actionViewBackgroundRes
                actionViewTextColorAttrRes = src.actionViewTextColorAttrRes
                actionViewState = src.actionViewState
                promotionText = src.promotionText
                isSoldOut = src.isSoldOut
                model = src.model
                source = src.source
                userTag = src.userTag
                this.activityId = currentFlashSaleActivityId
            }
        }
    }
}
