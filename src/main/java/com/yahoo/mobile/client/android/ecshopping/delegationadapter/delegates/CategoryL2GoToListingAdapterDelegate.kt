/*
 * Renders a row with no per-item data that leads on to a listing. Its holder only inflates its
 * layout and registers the whole itemView with eventHub as clickable. Both bind paths go straight
 * to AdapterDelegateDefaults without casting, so this delegate accepts any UIModel and adds no
 * binding of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class CategoryL2GoToListingAdapterDelegate :
    AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): L2GoToListingViewHolder {
        return L2GoToListingViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // No cast is done, so any UIModel bound to this row is handed to the default binding.
        AdapterDelegateDefaults.bindDefault(this, holder, model)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    /**
     * A nested class, since it needs nothing from the delegate.
     */
    class L2GoToListingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_category_l2_go_to_listing, parent, false)
    ) {
        init {
            eventHub {
                // Registered once at creation, so recycling the holder does not register it again.
                setClickableViews(arrayOf(itemView))
            }
        }
    }
}
