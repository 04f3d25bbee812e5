/*
 * Suspends until the lifecycle owner is at least STARTED, then builds a single-type channel
 * fragment for the peer user, passing the attached message's content or null, and shows it through
 * the delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

class ShowSingleTypeChannelAction(
    private val owner: LifecycleOwner,
    private val peerUserId: String,
    private val attachedMessage: TDSMessage?,
    private val delegate: TripleDotsChannelDelegate
) {

    suspend fun run() {
        // Wait until the owner is at least STARTED
        owner.withStarted { }
        // Exceptions from building the fragment are caught, so run returns normally; a null
        // fragment shows nothing.
        runCatching {
            AucTripleDotsUtils.createSingleTypeChannelFragment(
                peerUserId,
                attachedMessage?.content
            )
        }.onSuccess { fragment ->
            fragment?.let { delegate.show(it) }
        }.onFailure { throwable ->
            "createSingleTypeChannelFragment failed, reason: $throwable"
        }
    }
}
