/*
 * A singleton () -> Unit whose invoke does nothing and holds no state.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

internal object GiftsAndOffersListViewNoOp : () -> Unit {
    override fun invoke() {
    }
}
