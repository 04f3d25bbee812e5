/*
 * Suspends until the lifecycle owner is at least STARTED, then fetches item information for the
 * selected listing IDs. Each returned item becomes message content, and one message per item is
 * sent through the component provider with the delegate's validation callback.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate

class SendSelectedListingsAction(
    private val owner: LifecycleOwner,
    private val selectedListings: Set<String>,
    private val componentProvider: TDSChannelDelegate.ComponentProvider,
    private val delegate: TripleDotsChannelDelegate,
) {

    suspend fun run() {
        // Wait until the owner is at least STARTED
        owner.withStarted { }
        // A failure in the fetch or in any conversion turns the whole list into null, so no
        // message is sent; partial batches never go out.
        val contentList = runCatching {
            ApiClient.getMultipleItemInformation(selectedListings.toList(), false, null).map {
                AucTripleDotsUtils.toMessageContent(it)
            }
        }.getOrNull()
        contentList?.forEach {
            componentProvider.sendMessage(
                it.createMessage(),
                delegate.validationCallback
            )
        }
    }
}
