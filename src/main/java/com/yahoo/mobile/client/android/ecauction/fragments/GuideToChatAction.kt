/*
 * Opens a chat with the seller about this listing. It builds listing content from the product's id
 * and title, asks the chat utility for a channel fragment and shows that fragment as a child of
 * the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing


internal class GuideToChatAction(private val sellerId: String,
                                private val productDetail: ECProductDetail,
                                private val fragment: AucListingQAItemDialogFragment) {
    suspend fun execute() {

        runCatching {
            // The chat service fills in the listing card from its id, as for listings sent from the
            // picker.
            val listing = TDSMessageContentListing(id = productDetail.id, title = productDetail.title)
            // A null result shows nothing. Errors use the nullable activity here, not
            // requireActivity as the other actions do.
            AucTripleDotsUtils.createSingleTypeChannelFragment(sellerId, listing)
        }.onSuccess { frag ->
            frag?.show(fragment.childFragmentManager, frag.hashCode().toString())
        }.onFailure { thr ->
            ErrorHandleUtils.errorHandling(thr, fragment.activity, "ECListingQAItemDialogFragment")
        }
    }
}
