/*
 * Fetches item information for the listing and, when the call returns a non-null item, shows a bid
 * content fragment for it through the presenter's view, but only if that view is a
 * LivePlayerForViewerView.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.fragments.AucBidContentFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView

/**
 * Loads the listing and, on success, shows its bid history.
 */
class BidHistoryClickedTask(
    private val listingId: String?,
    private val presenter: AucLivePlayerForViewerPresenter<*>
) {
    suspend operator fun invoke() {
        runCatching {
            // Any exception here is caught and becomes null, so nothing is shown.
            ApiClient.getItemInformation(listingId ?: "")
        }.getOrNull()?.also { item ->
            (presenter.view as? LivePlayerForViewerView)?.showFragment(
                AucBidContentFragment.newInstance(
                    item,
                    true,
                )
            )
        }
    }
}
