/*
 * Draws a circular outlined icon button that shows the auction clear icon on a primary-coloured
 * fill with a thin white border. The caller supplies only layout modifiers and the click action.
 * Colours and border are fixed inside.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Composable
fun AucOutlinedClearButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Only the container and disabled content colours are overridden. When disabled, the icon
    // fades to primary at 38% alpha. All other colours keep the Material outlined defaults.
    val colors = IconButtonDefaults.outlinedIconButtonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        disabledContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.38f),
    )
    OutlinedIconButton(
        modifier = modifier,
        colors = colors,
        border = BorderStroke(1.dp, ecsuper_fuji_white),
        onClick = onClick
    ) {
        // No tint is passed, so the icon takes the content colour that the button provides for its
        // current state.
        Icon(
            imageVector = ImageVector.vectorResource(
                id = R.drawable.auc_vt_clear
            ),
            contentDescription = null
        )
    }
}
