package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.recyclerview.widget.RecyclerView

/**
 * Landing position of a discovery stream that has just been filled: the first item, while the
 * fragment is still added. A detached fragment gives RecyclerView.NO_POSITION, so nothing scrolls.
 */
internal class ScrollToLandingPosition(
    private val fragment: ShpDiscoveryStreamContentFragment
) : () -> Int {
    override fun invoke(): Int = if (fragment.isAdded) 0 else RecyclerView.NO_POSITION
}
