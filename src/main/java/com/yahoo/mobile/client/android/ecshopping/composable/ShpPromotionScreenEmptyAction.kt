/*
 * Action object that does nothing when invoked, usable wherever a callback is required.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

internal object ShpPromotionScreenEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
