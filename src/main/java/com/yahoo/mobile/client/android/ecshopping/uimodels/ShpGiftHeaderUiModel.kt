/*
 * A gift list header row with a mutable title, shown with the gift header layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpGiftHeaderUiModel(var title: String): ShpUiModel<Any> {
    override val viewType: Int get() {
        return R.layout.shp_item_gift_header
    }
}
