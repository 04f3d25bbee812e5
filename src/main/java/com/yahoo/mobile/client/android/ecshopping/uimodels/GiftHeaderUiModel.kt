/*
 * A list header row with a title that can be changed, drawn with the gift header layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class GiftHeaderUiModel(var title: String) : UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_item_gift_header
}
