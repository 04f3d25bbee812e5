/*
 * Grid variant of StoProductViewHolder that adds no members: it inflates the two-column product
 * layout and passes LIST_VIEW_TYPE_GRID to the base constructor.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class StoGridProductViewHolder(parent: ViewGroup) : StoProductViewHolder(
    R.layout.sto_item_productlist_two_column.inflate(parent),
    ECConstants.ListViewType.LIST_VIEW_TYPE_GRID
)
