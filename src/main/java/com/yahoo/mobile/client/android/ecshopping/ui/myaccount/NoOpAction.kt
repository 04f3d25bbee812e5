/*
 * Callback that does nothing, for places that require a () -> Unit action.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

internal object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
