/*
 * Inflates the small product list row into the parent and hands it to ProductViewHolder together
 * with the small list view type.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class SmallProductViewHolder(parent: ViewGroup) :
    ProductViewHolder(R.layout.sto_item_productlist_small.inflate(parent),
        ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL)
