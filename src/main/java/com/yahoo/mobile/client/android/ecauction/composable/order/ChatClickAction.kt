/*
 * Turns the chat callback into a no-argument click handler that reads the peer and order ids from
 * the state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal class ChatClickAction(
    private val onClickChatButton: (String, String) -> Unit,
    private val state: AucOrderInformationState
) : () -> Unit {
    override fun invoke() {
        // A null peerId is passed on as an empty string.
        onClickChatButton(state.peerId.orEmpty(), state.orderId)
    }
}
