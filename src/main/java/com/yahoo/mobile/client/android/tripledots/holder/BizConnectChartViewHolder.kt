/*
 * Renders one ranked entry of the popular BizConnect chart: its icon, rank number, title and an
 * optional description. The holder inflates its layout and marks the whole row as clickable
 * through eventHub once. bindTo then fills every view for the current item. The rank text takes
 * one of two theme colors, depending on whether the rank falls in the highlighted top range.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemBizConnectChartBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class BizConnectChartViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.tds_item_biz_connect_chart)) {

    companion object {
        /**
         * Highest rank still drawn in the highlight color. The check is inclusive, so rank 5 gets
         * topRankColor and rank 6 gets otherRankColor.
         */
        private const val RANK_WITH_HIGHLIGHT_COLOR_THRESHOLD = 5
    }

    private val binding = TdsItemBizConnectChartBinding.bind(itemView)
    /**
     * Created once per holder and passed to every icon load for this holder's image view.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvBizConnectChartIcon)
    /**
     * Theme colors are resolved on first use and then cached for the life of the holder.
     */
    private val otherRankColor by lazy {
        itemView.context.getStyledAttrs().getColor(R.attr.tdsIconSecondary)
    }
    private val topRankColor by lazy {
        itemView.context.getStyledAttrs().getColor(R.attr.tdsIconProperty)
    }

    private fun getRankTextColor(rank: Int): Int {
        return if (rank > RANK_WITH_HIGHLIGHT_COLOR_THRESHOLD) {
            otherRankColor
        } else {
            topRankColor
        }
    }

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: DiscoverPopularBizConnect.Item) {
        binding.tdsIvBizConnectChartIcon.loadImage(item.iconUrl, listener = avatarLoaderListener)
        binding.tdsTvBizConnectChartRank.setTextColor(getRankTextColor(item.rank))
        binding.tdsTvBizConnectChartRank.text = item.rank.toString()
        binding.tdsTvBizConnectChartTitle.text = item.title
        binding.tdsTvBizConnectChartDescription.text = item.description
        // The description is hidden when null or empty, so no blank line is left. It is set on
        // every bind because a recycled row may have hidden it.
        binding.tdsTvBizConnectChartDescription.isGone = item.description.isNullOrEmpty()
    }
}
