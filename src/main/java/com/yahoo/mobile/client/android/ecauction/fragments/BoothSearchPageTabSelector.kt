package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter

/**
 * Runnable to find and select the page of the search results asynchronously.
 */
internal class BoothSearchPageTabSelector(
    private val fragment: AucBoothFragment
) : Runnable {

    override fun run() {
        // With no adapter yet, nothing is selected and the runnable is not posted again.
        fragment.pagerAdapter?.let { adapter: ECSuperFragmentStateAdapter ->
            val position = adapter.findPositionOfFragment(
                    AucBoothSearchFragment::class
            )
            // A negative position means no page holds the search fragment, so neither the tab nor
            // the page changes.
            if (position >= 0) {
                with(fragment.binding) {
                    // Select the tab first.
                    val tab = tabLayout.getTabAt(position)
                    tabLayout.selectTab(tab)
                    // Following select the page asynchronously.
                    viewPager.post(
                            BoothSearchPageViewPagerSelector(fragment, position)
                    )
                }
            }
        }
    }
}
