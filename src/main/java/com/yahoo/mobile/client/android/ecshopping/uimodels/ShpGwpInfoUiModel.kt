/*
 * A closed set of gift-with-purchase info rows: header, title, gift and footer. Each subtype
 * passes its own layout up as viewType, so a when over the four cases is exhaustive. Only Header
 * has mutable, nullable fields, its start and end dates.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import java.util.Date

sealed class ShpGwpInfoUiModel(val viewType: Int) {
    data class Header(
            val promotionName: String,
            var startDate: Date?,
            var endDate: Date?
    ) : ShpGwpInfoUiModel(R.layout.shp_listitem_gwp_info_header)

    data class Title(
            val title: String
    ) : ShpGwpInfoUiModel(R.layout.shp_listitem_gwp_info_title)

    data class Gift(
            val imageUrl: String,
            val giftName: String,
            val quantity: Int,
            val attrName: String?,
            val attrValue: String?,
            val availableQuantity: Int
    ) : ShpGwpInfoUiModel(R.layout.shp_listitem_gwp_info_gift)

    data class Footer(
            val notices: List<String>
    ) : ShpGwpInfoUiModel(R.layout.shp_listitem_gwp_info_footer)
}
