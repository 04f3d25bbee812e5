/*
 * Large-layout product row that reuses ProductViewHolder, inflating the large list item layout and
 * passing the large list view type.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

class BigProductViewHolder(
    parent: ViewGroup
) : ProductViewHolder(inflate(R.layout.sto_item_productlist_large, parent), ECConstants.ListViewType.LIST_VIEW_TYPE_LARGE)
