/*
 * Accepts any string and does nothing, as a no-op (String) -> Unit callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object AucOrderInformationItemPreviewCallback1 : (String) -> Unit {
    override fun invoke(it: String) {}
}
