/*
 * Shows a fixed row that carries no model data and serves only as a tap target. The holder
 * inflates its layout and, inside the `eventHub` block, registers the whole item view as
 * clickable, so the click is handled through that event hub rather than by this delegate. Binding
 * does nothing, so any `ShpUiModel` type can back the row.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpCategoryL2GoToListingAdapterDelegate :
    ShpAdapterDelegate<ShpUiModel<*>, ShpCategoryL2GoToListingAdapterDelegate.L2GoToListingViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): L2GoToListingViewHolder {
        return L2GoToListingViewHolder(parent)
    }

    class L2GoToListingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_category_l2_go_to_listing,
            parent,
            false
        )
    ) {
        /**
         * Registration happens once per holder at creation. The row shows nothing model-specific,
         * so nothing has to be redone when the holder is recycled.
         */
        init {
            eventHub {
                setClickableViews(itemView)
            }
        }
    }

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: L2GoToListingViewHolder, item: ShpUiModel<*>) = Unit
}
