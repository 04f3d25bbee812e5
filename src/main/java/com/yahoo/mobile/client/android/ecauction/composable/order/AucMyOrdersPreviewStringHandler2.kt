/*
 * Supplies another single-string callback that ignores the order id it receives.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object AucMyOrdersPreviewStringHandler2 : (String) -> Unit {
    override fun invoke(orderId: String) {}
}
