package com.yahoo.mobile.client.android.ecshopping.ui.nighttime.composables

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel

/**
 * Click callbacks for the night-time sales section: banner, More button and single promotion
 * items.
 */
interface OnNightTimeSalesEventListener {
    /**
     * Occurs when the banner is clicked
     */
    fun onClickBanner()

    /**
     * Occurs when the More button is clicked
     */
    fun onClickMore()

    /**
     * Occurs when the item in the list is clicked
     * @param item clicked item
     */
    fun onClickItem(item: ShpNightTimeSalesUiModel.PromotionInfo)
}
