/*
 * Sealed set of row types for a gift-with-purchase info list, each fixing its layout through the
 * constructor argument so an adapter can switch on viewType.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import java.util.Date

sealed class GwpInfoUiModel(
    val viewType: Int
) {
    /**
     * The dates are var, so they can be changed after creation even though the other Header fields
     * are fixed.
     */
    data class Header(
        val promotionName: String,
        var startDate: Date?,
        var endDate: Date?
    ) : GwpInfoUiModel(R.layout.shp_listitem_gwp_info_header)

    data class Title(val title: String) : GwpInfoUiModel(R.layout.shp_listitem_gwp_info_title)

    data class Footer(val notices: List<String>) :
        GwpInfoUiModel(R.layout.shp_listitem_gwp_info_footer)

    data class Gift(
        val imageUrl: String,
        val giftName: String,
        val quantity: Int,
        val attrName: String?,
        val attrValue: String?,
        val availableQuantity: Int
    ) : GwpInfoUiModel(R.layout.shp_listitem_gwp_info_gift)
}
