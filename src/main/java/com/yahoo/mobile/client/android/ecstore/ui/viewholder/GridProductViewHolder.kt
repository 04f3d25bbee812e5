/*
 * Shows a product in the two-column layout, reusing ProductViewHolder with the grid list view
 * type.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class GridProductViewHolder(parent: ViewGroup)
    : ProductViewHolder(inflate(R.layout.sto_item_productlist_two_column, parent), ECConstants.ListViewType.LIST_VIEW_TYPE_GRID) {

}
