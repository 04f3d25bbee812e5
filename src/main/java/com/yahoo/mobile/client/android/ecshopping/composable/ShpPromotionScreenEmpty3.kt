/*
 * A callback that does nothing when invoked, matching the () -> Unit shape.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

private object ShpPromotionScreenEmpty3 : () -> Unit {
    override fun invoke() {}
}
