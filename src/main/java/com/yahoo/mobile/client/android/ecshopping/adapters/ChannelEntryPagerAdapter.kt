/*
 * Pager in which each page is a grid of channel entries: pages holds one list of items per page,
 * and each page gets its own RecyclerView backed by a new DelegationAdapter. Taps on item view
 * holders on any page go to the one shared OnViewHolderClickListener.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsChannelEntryPageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ChannelEntryPageItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ChannelEntryPagerAdapter(
        private val pages: List<List<ChannelEntryItemUiModel>> ,
        private val onPageItemClickListener: OnViewHolderClickListener
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup , position: Int): Any {
        val binding = ShpListitemDealsChannelEntryPageBinding.inflate(
                LayoutInflater.from(container.context) ,
                container ,
                false
        )

        // Each instantiation builds a new adapter that registers the item delegate under its
        // layout id and wires clicks through eventHub before setData hands it this page's list.
        val pageAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_deals_channel_entry_page_item , ChannelEntryPageItemAdapterDelegate())
            eventHub {
                setOnClickListener(ChannelEntryPageItemAdapterDelegate.ChannelEntryPageItemViewHolder::class.java , onPageItemClickListener)
            }
            setData(pages[position])
        }

        binding.root.run {
            // Keeps the grid out of nested scrolling with its parent, and fixed size lets adapter
            // changes skip re-measuring the RecyclerView.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            // Five columns, so a page of 12 items lays out as rows of 5, 5 and 2.
            layoutManager = GridLayoutManager(container.context , 5)
            adapter = pageAdapter
        }

        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup , position: Int , obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = pages.size

    override fun isViewFromObject(view: View , obj: Any): Boolean {
        return view == obj
    }
}
