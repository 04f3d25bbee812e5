/*
 * Draws a 28dp minus button for lowering a quantity, with its look and click handling driven by a
 * PickState. When the state is NONE, it shows the outline minus icon in the inactive tint and
 * ignores clicks. Any other state shows the filled icon in the highlight tint and forwards clicks
 * to the caller. The preview hosts the button in ShpTheme with local state.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.composable.PickState
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * A IconButton to use as decrease quantity,
 * and display color based on pickState's status.
 */
@Composable
fun ShpDecreaseQuantityButton(
    pickState: PickState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Turning off minimum interactive enforcement keeps IconButton from padding its touch target
    // out to the Material minimum, so the 28dp size holds.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        // The button stays enabled and still shows press feedback; the guard inside onClick is
        // what suppresses the callback for NONE.
        IconButton(
            onClick = { if (pickState != PickState.NONE) onClick() },
            modifier = modifier.size(28.dp)
        ) {
            Icon(
                painter = painterResource(
                    id = if (pickState == PickState.NONE) {
                        R.drawable.shp_ic_bfo_minus
                    } else {
                        R.drawable.shp_ic_bfo_minus_fill
                    }
                ),
                contentDescription = null,
                tint = if (pickState == PickState.NONE) ShpTheme.colors.shpIconInactive else ShpTheme.colors.shpIconHighlight
            )
        }
    }
}

@Preview(widthDp = 180, showBackground = true)
@Composable
fun ShpDecreaseQuantityButtonPreview() {
    ShpTheme {
        // The remembered state starts at NONE, so the preview first renders the outline, inactive
        // icon.
        var pickState by remember { mutableStateOf(PickState.NONE) }
        ShpDecreaseQuantityButton(
            pickState = pickState,
            onClick = { pickState = PickState.NONE }
        )
    }
}
