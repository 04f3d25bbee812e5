/*
 * Callback that forwards each auction event it receives to the fragment's onEvent handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private class AucPostedItemListFragmentOnStart1(
    private val fragment: AucPostedItemListFragmentV2
) : (AucEvent) -> Unit {
    override fun invoke(auctionEvent: AucEvent) = fragment.onEvent(auctionEvent)
}
