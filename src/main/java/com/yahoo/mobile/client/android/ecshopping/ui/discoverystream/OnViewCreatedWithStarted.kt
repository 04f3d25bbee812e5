/*
 * A no-argument callback that does nothing when invoked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

class OnViewCreatedWithStarted : () -> Unit {
    override fun invoke() = Unit
}
