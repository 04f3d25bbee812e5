/*
 * Supplies scaffold body content that takes the scaffold's padding and scroll behavior, and draws
 * fixed text in the theme's primary text color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

internal val ShpCollapsedAppBarScaffoldLambda2:
    @Composable (
        paddingValues: PaddingValues,
        scrollBehavior: TopAppBarScrollBehavior
    ) ->
    Unit =
    @Composable { paddingValues, _ ->
        Text(
            modifier = Modifier.padding(
                horizontal = paddingValues.calculateStartPadding(LayoutDirection.Ltr)
            ),
            text = "Hello World",
            color = ShpTheme.colors.shpTextPrimary
        )
    }
