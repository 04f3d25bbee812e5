/*
 * Supplies a two-string callback that ignores its order id and data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object AucMyOrdersPreviewPairHandler : (String, String) -> Unit {
    override fun invoke(orderId: String, data: String) {}
}
