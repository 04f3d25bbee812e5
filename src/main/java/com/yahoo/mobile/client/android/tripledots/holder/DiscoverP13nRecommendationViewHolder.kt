/*
 * Shows a horizontal, nested list of recommendation cards inside one row of an outer list. init
 * sets up the layout manager, the adapter and a spacing decoration, and registers the inner
 * RecyclerView through config as nested. bindTo hands the row's items to the adapter.
 * updateAddFriendButtonStatus later flips isFriend on matching entries in the adapter's current
 * list and notifies those positions so their cards rebind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.DiscoverP13nRecommendationAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nRecommendListBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem

class DiscoverP13nRecommendationViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_p13n_recommend_list)) {

    private val binding = TdsDiscoverP13nRecommendListBinding.bind(itemView)

    /**
     * Assigned once in init, before it is attached to the RecyclerView.
     */
    private val adapter: DiscoverP13nRecommendationAdapter

    init {
        binding.tdsRvDiscoverP13nRecommend.layoutManager =
            LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        adapter = DiscoverP13nRecommendationAdapter()
        binding.tdsRvDiscoverP13nRecommend.adapter = adapter
        binding.tdsRvDiscoverP13nRecommend.addItemDecoration(
            LinearItemDecoration(
                context = binding.tdsRvDiscoverP13nRecommend.context,
                spaceDimen = R.dimen.tds_common_space_8,
                spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE,
                orientation = RecyclerView.HORIZONTAL
            )
        )
        config {
            setNestedRecyclerViews(
                listOf(binding.tdsRvDiscoverP13nRecommend)
            )
        }
    }

    fun bindTo(item: DiscoverItem.P13nRecommendation) {
        // submitList compares the new list with the current one, so only cards that differ are
        // rebound.
        adapter.submitList(item.items)
    }

    fun updateAddFriendButtonStatus(friend: TDSBizConnectFriend?, isFriend: Boolean) {
        // A null friend leaves the list unchanged.
        if (friend == null) return
        // Every entry whose entity id matches targetId is updated, not just the first. The item is
        // changed in place, so no new list is submitted, and notifyItemChanged is what makes the
        // card redraw.
        adapter.currentList.forEachIndexed { position, item ->
            if (friend.targetId == item.entity.id) {
                adapter.currentList[position].isFriend = isFriend
                adapter.notifyItemChanged(position)
            }
        }
    }
}
