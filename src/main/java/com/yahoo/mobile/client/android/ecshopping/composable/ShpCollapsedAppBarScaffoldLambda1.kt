/*
 * Stores a composable that draws the filled back-arrow icon at 30 dp, tinted with the theme's
 * highlight icon color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

internal val ShpCollapsedAppBarScaffoldLambda1: @Composable () -> Unit =
    @Composable {
        // No content description is given, so accessibility services get no label for this icon.
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null,
            modifier = Modifier.size(30.dp),
            tint = ShpTheme.colors.shpIconHighlightAlt
        )
    }
