/*
 * Supplies a static "watch more" row whose whole root is registered with eventHub as clickable.
 * The delegate accepts any UIModel and binds nothing, so every row looks the same.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemWatchMoreBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class WatchMoreAdapterDelegate() : AdapterDelegate<UIModel<*>, WatchMoreAdapterDelegate.WatchMoreViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): WatchMoreViewHolder {
        return WatchMoreViewHolder(parent)
    }

    /**
     * Inflates by layout id without attaching to parent. The generated binding is then attached to
     * the resulting itemView, so the layout is not inflated a second time.
     */
    class WatchMoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_watch_more, parent, false)) {
        private val binding = ShpListitemWatchMoreBinding.bind(itemView)

        /**
         * The root is the only registered view, so a click anywhere on the row counts as one
         * target.
         */
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }
    }

    // The row shows no model data, so there is nothing to bind.
    override fun onBindViewHolder(holder: WatchMoreViewHolder, item: UIModel<*>) = Unit
}
