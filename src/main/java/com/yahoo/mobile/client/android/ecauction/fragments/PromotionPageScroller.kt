/*
 * Runnable that moves the booth fragment's view pager to the stored page index.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class PromotionPageScroller(
    private val fragment: AucBoothFragment,
    private val index: Int
) : Runnable {

    override fun run() {
        fragment.binding.viewPager.setCurrentItem(index)
    }
}
