package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

val ShpCollapsedAppBarScaffoldLambda3: @Composable () -> Unit =
    @Composable {
        // The small title comes from ShpCollapsedAppBarScaffoldLambda2, not from the title string.
        ShpCollapsedAppBarScaffold(
            title = "Title Bar",
            smallTitle = ShpCollapsedAppBarScaffoldLambda2
        )
    }
