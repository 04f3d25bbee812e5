/*
 * Sets the channel list's adapter to the bubble list followed by the footer, and attaches the
 * account-info scroll listener to the given view.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

internal fun ChannelFragment.applyPreviewAdapters(view: RecyclerView) {
    binding.tdsRvFragmentChannel.adapter =
        ConcatAdapter(bubbleListAdapter, footerAdapter)

    // Removing first keeps repeated calls from registering the listener twice.
    view.removeOnScrollListener(accountInfoShowListener)
    view.addOnScrollListener(accountInfoShowListener)
}
