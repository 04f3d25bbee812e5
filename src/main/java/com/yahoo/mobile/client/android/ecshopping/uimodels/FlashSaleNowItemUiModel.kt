/*
 * Extends the generic flash sale product with the id of its activity and a row layout that depends
 * on the action state. from builds the base product first and then copies its fields into a new
 * instance, so both types share one derivation.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

@Parcelize
open class FlashSaleNowItemUiModel : FlashSaleProduct() {

    /**
     * Stays empty until from assigns it, so items built with the no-argument constructor keep "".
     */
    var activityId: String = ""

    /**
     * Computed on each read, so a change to actionViewState also changes the layout. NOT_YET_START
     * uses the not-started row; any other state uses the now row.
     */
    override val viewType: Int
        get() = if (this.actionViewState == ActionViewState.NOT_YET_START)
            R.layout.shp_listitem_flash_sale_none_start_item
        else
            R.layout.shp_listitem_flash_sale_now_item

    companion object {
        @JvmStatic
        @WorkerThread
        fun from(
            context: Context,
            product: ECFlashSaleActivities.Product,
            currentFlashSaleActivityId: String
        ): FlashSaleNowItemUiModel {

            val base = FlashSaleProduct.from(context, product)

            // Fields are copied one by one. A field added to FlashSaleProduct but not listed here
            // keeps whatever the no-argument constructor sets.
            return FlashSaleNowItemUiModel().apply {
                searchProductId = base.searchProductId
                productId = base.productId
                imageUrl = base.imageUrl
                title = base.title
                currentPrice = base.currentPrice
                mysteriousPrice = base.mysteriousPrice
                marketPrice = base.marketPrice
                discountInfo = base.discountInfo
                specialTag = base.specialTag
                saleProgressInfo = base.saleProgressInfo
                saleProgressPercentage = base.saleProgressPercentage
                isHot = base.isHot
                flashSaleStartTimeMillis = base.flashSaleStartTimeMillis
                flashSaleEndTimeMillis = base.flashSaleEndTimeMillis
                inStockCount = base.inStockCount
                totalStockCount = base.totalStockCount
                startTimeI13NText = base.startTimeI13NText
                isSaleProgressShown = base.isSaleProgressShown
                actionInfo = base.actionInfo
                actionViewBackgroundRes = base.actionViewBackgroundRes
                actionViewTextColorAttrRes = base.actionViewTextColorAttrRes
                actionViewState = base.actionViewState
                promotionText = base.promotionText
                isSoldOut = base.isSoldOut
                activityId = currentFlashSaleActivityId
            }
        }
    }
}
