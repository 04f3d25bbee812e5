/*
 * Opens a chat channel fragment for the current order with the given peer once the lifecycle owner
 * reaches STARTED, written as a suspend block that receives a CoroutineScope.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.CoroutineScope

class ShowChatWhenStartedBlock(
    private val owner: LifecycleOwner,
    private val peerEcid: String,
    private val orderFragment: AucMyOrderDetailFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the owner's lifecycle is at least STARTED
        owner.withStarted { }
        // Errors from building the order message or the channel fragment are passed to
        // ErrorHandleUtils with the host activity instead of propagating out of the coroutine.
        runCatching {
            val messageOrder = TDSMessageContentOrder(orderFragment.orderId, orderFragment.viewType.value)
            AucTripleDotsUtils.createSingleTypeChannelFragment(peerEcid, messageOrder)
        }.onSuccess {
            val fragment = it
            // A null result shows nothing; otherwise the fragment goes into the order fragment's
            // child manager, tagged with its own hash code.
            fragment?.show(orderFragment.childFragmentManager, fragment.hashCode().toString())
        }.onFailure {
            ErrorHandleUtils.errorHandling(it, orderFragment.activity, "ECMyOrderDetailFragment")
        }
    }
}
