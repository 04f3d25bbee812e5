/*
 * Holds a preview lambda that renders ShpBackFillHeader with its default arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

internal val backFillHeaderPreview: @Composable () -> Unit = {
    ShpBackFillHeader()
}
