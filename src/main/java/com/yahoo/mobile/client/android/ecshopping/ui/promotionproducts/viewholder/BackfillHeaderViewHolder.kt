/*
 * Holds a static header row inflated from the backfill header layout; it has no bind method, so
 * nothing in it changes per item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class BackfillHeaderViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_item_promotion_backfill_header))
