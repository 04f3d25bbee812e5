/*
 * Builds a complete ShpCollapsedAppBarScaffold example with a fixed title string, usable wherever
 * a no-argument composable is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

val ShpCollapsedAppBarScaffoldLambda3: @Composable () -> Unit =
    @Composable {
        // The content comes from ShpCollapsedAppBarScaffoldLambda2.
        ShpCollapsedAppBarScaffold(
            title = "Title Bar",
            content = ShpCollapsedAppBarScaffoldLambda2
        )
    }
