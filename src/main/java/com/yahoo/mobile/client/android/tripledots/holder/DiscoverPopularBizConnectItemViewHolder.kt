/*
 * Binds one cell of the popular biz-connect ranking: its rank number, avatar, title and
 * description. The whole cell is registered as clickable once, at construction. The avatar is
 * loaded with a listener that is built once for this holder's icon view and reused on every bind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverPopularBizConnectItemBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * One ranked account; the whole cell sends click events.
 */
class DiscoverPopularBizConnectItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_popular_biz_connect_item)) {

    private val binding = TdsDiscoverPopularBizConnectItemBinding.bind(itemView)

    /**
     * One listener per holder, created for the icon view it loads into and passed to every
     * loadImage call on that view.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvDiscoverPopularBizConnectIcon)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: DiscoverPopularBizConnect.Item) {
        // The rank shows as its decimal string, so rank 3 shows "3".
        binding.tdsTvDiscoverPopularBizConnectRank.text = item.rank.toString()
        binding.tdsIvDiscoverPopularBizConnectIcon.loadImage(item.iconUrl, listener = avatarLoaderListener)
        // Missing texts become empty strings, so a recycled cell does not keep the previous item's
        // title or description.
        binding.tdsTvDiscoverPopularBizConnectTitle.text = item.title.orEmpty()
        binding.tdsTvDiscoverPopularBizConnectDescription.text = item.description.orEmpty()
    }
}
