/*
 * Holds one composable lambda whose body is empty, so invoking it draws nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ShpPullRefreshIndicatorKt` {

    internal val `lambda-1`: @Composable () -> Unit = {
    }
}
