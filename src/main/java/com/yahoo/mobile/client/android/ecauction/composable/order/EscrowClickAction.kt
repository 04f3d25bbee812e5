/*
 * Turns the escrow callback into a no-argument click handler that passes the state's order id.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal class EscrowClickAction(
    private val onClickEscrowAction: (String) -> Unit,
    private val state: AucOrderInformationState
) : () -> Unit {
    override fun invoke() {
        onClickEscrowAction(state.orderId)
    }
}
