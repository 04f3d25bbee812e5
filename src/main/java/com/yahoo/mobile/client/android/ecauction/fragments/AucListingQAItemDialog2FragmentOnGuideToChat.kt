/*
 * Opens a chat with the seller about a listing. It turns the listing item into link message
 * content, creates a channel fragment for that seller with it, and shows that fragment as a child
 * of the Q&A dialog. An exception from either step goes to the common error handler instead.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

import kotlinx.coroutines.CoroutineScope

internal class AucListingQAItemDialog2FragmentOnGuideToChat(
    private val sellerId: String,
    private val listingItem: AucListingItem,
    private val fragment: AucListingQAItemDialog2Fragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val linkMessageContent = AucTripleDotsUtils.toMessageContent(listingItem)
            AucTripleDotsUtils.createSingleTypeChannelFragment(
                sellerId,
                linkMessageContent
            )
        }.onSuccess {
            // A null fragment shows nothing. The transaction tag is the fragment's hash code as
            // text.
            it?.show(fragment.childFragmentManager, it.hashCode().toString())
        }.onFailure {
            ErrorHandleUtils.errorHandling(it, fragment.activity, "AucListingQAItemDialog2Fragment")
        }
    }
}
