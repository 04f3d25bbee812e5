/*
 * Shows a search entry row in the channel list. Only the search input, not the whole row, is
 * registered as the click target, and binding just sets the input's hint from the fragment config.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemChannelListSearchBinding

class ChannelListSearchViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_listitem_channel_list_search)
) {
    private val binding = TdsListitemChannelListSearchBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(arrayOf(binding.tdsSearchInput))
        }
    }

    fun bindTo(config: ChannelListFragmentConfig) {
        // When searchConfig or its placeholder is null, the hint keeps whatever value it already
        // had.
        config.searchConfig?.let { searchConfig ->
            searchConfig.placeholder?.let {
                binding.tdsSearchInput.hint = it
            }
        }
    }
}
