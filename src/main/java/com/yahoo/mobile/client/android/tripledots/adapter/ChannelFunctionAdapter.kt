/*
 * Lists TDSInputPanelFunction entries, one ChannelFunctionViewHolder each. The diff callback
 * matches entries by tag and decides content changes from a fixed set of shown fields rather than
 * from equals. Holders get the delegate's configuration at creation, and every bind records the
 * position and item before drawing.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.ChannelFunctionViewHolder
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

/**
 * The function buttons of the channel info page, in a grid.
 */
internal class ChannelFunctionAdapter :
    ListAdapterBaseCompat<TDSInputPanelFunction, ChannelFunctionViewHolder>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSInputPanelFunction>() {
            // A function is known by its tag.
            override fun areItemsTheSame(oldItem: TDSInputPanelFunction, newItem: TDSInputPanelFunction): Boolean =
                oldItem.tag == newItem.tag

            // The shown parts of a function; the class has no equals of its own.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: TDSInputPanelFunction, newItem: TDSInputPanelFunction): Boolean =
                oldItem === newItem ||
                    (oldItem.iconId == newItem.iconId &&
                        oldItem.title == newItem.title &&
                        oldItem.iconUrl == newItem.iconUrl &&
                        oldItem.iconText == newItem.iconText &&
                        oldItem.badgeCount == newItem.badgeCount &&
                        oldItem.activated == newItem.activated)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelFunctionViewHolder {
        val holder = ChannelFunctionViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: ChannelFunctionViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        holder.bindData(item)
    }
}
