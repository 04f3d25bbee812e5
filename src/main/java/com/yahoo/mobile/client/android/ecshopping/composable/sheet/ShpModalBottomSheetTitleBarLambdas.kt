/*
 * Provides a reusable composable lambda that draws the close icon with a localized content
 * description and the theme's secondary icon tint.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.sheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Declared as a value, not a function, so callers can pass it as-is wherever a composable
 * no-argument slot is expected.
 */
val startComposableBottomSheet: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.shp_ic_close),
        contentDescription = stringResource(R.string.shp_close),
        tint = ShpTheme.colors.shpIconSecondary,
    )
}
