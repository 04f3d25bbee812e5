package com.yahoo.mobile.client.android.tripledots.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.SearchResultPagerFragment
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab

/**
 * The pages of the search result screen: one per result tab, or, when [categories] are given, one
 * per category of the first tab (the category tab).
 */
internal class SearchResultPagerAdapter(
    lifecycle: Lifecycle,
    private val childFragmentManager: FragmentManager,
    private val tabs: List<SearchResultTab>,
    private val searchDelegate: TDSSearchDelegate,
    private val channelId: String?,
    private val channelType: TDSChannelType?,
    private val categories: List<BizConnectCategory>,
    private val entry: SearchEntry?,
    private val enableOneIM: Boolean
) : FragmentStateAdapter(childFragmentManager, lifecycle) {

    override fun getItemCount(): Int = if (categories.isNotEmpty()) categories.size else tabs.size

    override fun createFragment(position: Int): Fragment {
        // Category pages all belong to the category tab and differ only in the category id.
        val tab = if (categories.isNotEmpty()) tabs.first() else tabs[position]
        return SearchResultPagerFragment().also {
            it.arguments = SearchResultPagerFragment.FragmentArgs().apply {
                this.channelId = this@SearchResultPagerAdapter.channelId
                this.channelType = this@SearchResultPagerAdapter.channelType
                this.categoryId = categories.getOrNull(position)?.id
                this.currentTab = tab
                this.entry = this@SearchResultPagerAdapter.entry
                this.enableOneIM = this@SearchResultPagerAdapter.enableOneIM
            }.bundle
            it.setSearchResultDelegate(searchDelegate)
        }
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and the
     * default item id is the position. Null when that page has not been created yet.
     */
    fun getChannelFragmentOrNull(position: Int): SearchResultPagerFragment? =
        childFragmentManager.findFragmentByTag("f$position") as? SearchResultPagerFragment
}
