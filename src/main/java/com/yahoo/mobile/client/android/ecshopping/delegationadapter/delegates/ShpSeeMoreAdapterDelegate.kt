/*
 * A "see more" list row that shows no model data and binds nothing. Its view holder inflates a
 * fixed layout and, once at construction, passes the row's root view to eventHub's
 * setClickableViews, so how clicks are handled lies outside this delegate.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemSeeMoreBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpSeeMoreAdapterDelegate :
    ShpAdapterDelegate<ShpUiModel<*>, ShpSeeMoreAdapterDelegate.SeeMoreViewHolder> {
    /**
     * The holder inflates its own layout into the parent without attaching it, as RecyclerView
     * requires, so the delegate only needs to pass the parent along.
     */
    class SeeMoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_see_more,
            parent,
            false
        )
    ) {

        private val binding = ShpListitemSeeMoreBinding.bind(itemView)

        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): SeeMoreViewHolder {
        return SeeMoreViewHolder(parent)
    }

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: SeeMoreViewHolder, item: ShpUiModel<*>) = Unit
}
