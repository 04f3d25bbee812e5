/*
 * A product list row in the small list style, which inflates the small item layout and passes it
 * with the small view-type constant to StoProductViewHolder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class StoSmallProductViewHolder(parent: ViewGroup) :
    StoProductViewHolder(
        R.layout.sto_item_productlist_small.inflate(parent),
        ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL
    )
