/*
 * Holds a single title string for a bottom-sheet header row, bound to its title layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpBottomSheetTitleUiModel(
    val title: String
) : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_bottom_sheet_title
}
