/*
 * Turns the item callback into a no-argument click handler that passes the state's order id.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal class OrderItemClickAction(
    private val onClickItem: (String) -> Unit,
    private val state: AucOrderInformationState
) : () -> Unit {
    override fun invoke() {
        onClickItem(state.orderId)
    }
}
