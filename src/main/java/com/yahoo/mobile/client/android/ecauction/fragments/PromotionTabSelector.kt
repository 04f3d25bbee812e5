/*
 * Selects the promotion tab and then switches the view pager to the same page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class PromotionTabSelector(private val fragment: AucBoothFragment) : Runnable {

    override fun run() {
        // Nothing happens when the adapter is null or reports a negative position.
        fragment.pagerAdapter
            ?.findPositionOfFragment(AucBoothPromotionFragment::class)
            ?.takeIf { it >= 0 }
            ?.let { index ->
                fragment.binding.tabLayout.selectTab(fragment.binding.tabLayout.getTabAt(index))
                // The page switch is posted, so it runs later on the pager's queue.
                fragment.binding.viewPager.post(
                    PromotionPageScroller(
                        fragment,
                        index
                    )
                )
            }
    }
}
