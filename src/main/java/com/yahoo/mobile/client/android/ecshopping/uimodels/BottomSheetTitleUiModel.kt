/*
 * A bottom-sheet title row carrying only its text, shown with the bottom-sheet title layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class BottomSheetTitleUiModel(val title: String) : UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_bottom_sheet_title
}
