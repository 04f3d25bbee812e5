/*
 * Display data for one flagship entry's row. Every field is optional, and the theme color defaults
 * to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpFlagshipItemUiModel(
    val image: String? = null,
    val logo: String? = null,
    val title: String? = null,
    @ColorInt val themeColor: Int = 0,
    val moduleId: String? = null,
    val catId: String? = null
) : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_flagship_item

    /**
     * Mutable flag that callers can set once this item's display has been logged. It starts as
     * false.
     */
    var hasDisplayLogged: Boolean = false
}
