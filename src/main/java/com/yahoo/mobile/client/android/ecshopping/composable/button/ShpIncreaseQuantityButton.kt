/*
 * Renders a small plus-icon button for raising a quantity, whose click handling, icon and tint all
 * depend on a PickState. A preview shows it in the MAX state inside the app theme.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.PickState
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * At MAX the click is swallowed, so the caller's onClick never runs. The icon is the filled plus
 * only for AT_LEAST_ONE, and the tint is the inactive colour only for MAX.
 */
@Composable
fun ShpIncreaseQuantityButton(
    pickState: PickState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Turning off minimum touch-target enforcement lets the 28.dp size stand instead of being
    // enlarged to the Material minimum.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        IconButton(
            onClick = {
                if (pickState != PickState.MAX) onClick()
            },
            modifier = modifier.size(28.dp)
        ) {
            Icon(
                painter = painterResource(
                    if (pickState == PickState.AT_LEAST_ONE) {
                        R.drawable.shp_ic_bfo_plus_fill
                    } else {
                        R.drawable.shp_ic_bfo_plus
                    }
                ),
                contentDescription = null,
                tint =
                    if (pickState == PickState.MAX) {
                        ShpTheme.colors.shpIconInactive
                    } else {
                        ShpTheme.colors.shpIconHighlight
                    }
            )
        }
    }
}

@Preview(
    showBackground = true,
    widthDp = 180
)
/**
 * Previews the MAX state, where the icon is inactive-tinted and tapping does nothing.
 */
@Composable
fun ShpIncreaseQuantityButtonPreview() {
    ShpTheme {
        ShpIncreaseQuantityButton(
            pickState = PickState.MAX
        )
    }
}
