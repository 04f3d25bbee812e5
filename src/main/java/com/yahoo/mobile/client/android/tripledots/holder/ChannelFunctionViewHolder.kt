/*
 * Shows one input panel function as an icon and a title, with the whole row registered as
 * clickable through the list event hub.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemChannelFunctionBinding
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.loadAnimatedGifImageIfNeeded

class ChannelFunctionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_channel_function)
) {
    private val binding = TdsItemChannelFunctionBinding.bind(itemView)

    init {
        // Registered once in init, so the click target stays in place when the row is rebound to
        // other functions.
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindData(function: TDSInputPanelFunction) {
        val iconId = function.iconId
        // A local drawable id takes priority. iconUrl is loaded through
        // loadAnimatedGifImageIfNeeded only when iconId is null.
        if (iconId != null) {
            binding.tdsIvItemChannelFunctionIcon.setImageResource(iconId)
        } else {
            binding.tdsIvItemChannelFunctionIcon.loadAnimatedGifImageIfNeeded(function.iconUrl)
        }
        binding.tdsTvItemChannelFunctionName.text = function.title
    }
}
