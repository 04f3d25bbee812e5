/*
 * Supplies a shared no-op callback that takes no arguments and does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object AucMyOrdersLaunchWhenStartedBlock : () -> Unit { override fun invoke() { } }
