/*
 * Wraps one ShpCircularProgressIndicator call, with its flag set to true, in a stored composable.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

val ShpCircularProgressIndicatorLambda1: @Composable () -> Unit =
    @Composable {
        ShpCircularProgressIndicator(true)
    }
