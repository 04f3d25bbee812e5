package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * Runnable to select the index of the [ViewPager2] asynchronously for a **posted** [Runnable].
 */
internal class BoothSearchPageViewPagerSelector(
    private val fragment: AucBoothFragment,
    private val index: Int
) : Runnable {

    override fun run() {
        // The only shown caller posts this after selecting the tab, with a non-negative position.
        fragment.binding.viewPager.currentItem = index
    }
}
