/*
 * Stands for the trailing more cell of the flash-sale-now list, carrying preview image URLs and
 * using its own layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlinx.parcelize.Parcelize

@Parcelize
class ShpFlashSaleNowMoreItemUiModel(
    val moreSalesImageUrl: List<String>?
) : ShpFlashSaleNowItemUiModel() {
    override val viewType: Int
        get() = R.layout.shp_listitem_flash_sale_now_more

    override fun describeContents(): Int {
        return 0
    }
}
