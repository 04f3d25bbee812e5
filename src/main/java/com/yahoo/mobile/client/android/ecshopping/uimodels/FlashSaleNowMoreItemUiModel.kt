/*
 * A "more" row in the now list: its layout is fixed whatever the action state, and it is left out
 * of parceling.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class FlashSaleNowMoreItemUiModel : FlashSaleNowItemUiModel() {
    @IgnoredOnParcel
    override val viewType: Int = R.layout.shp_listitem_flash_sale_now_more

    override fun describeContents(): Int = 0
}
