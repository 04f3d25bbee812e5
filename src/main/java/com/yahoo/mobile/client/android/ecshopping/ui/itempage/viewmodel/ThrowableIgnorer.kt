/*
 * Error callback for Rx subscriptions that discards every throwable.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

internal object ThrowableIgnorer : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        // errors are ignored
    }
}
