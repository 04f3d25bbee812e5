/*
 * Draws a compact outlined text button for a seller promotion and shows it in a themed preview.
 * The caller supplies only the label, the click handler and any extra modifiers. The button fixes
 * its own size, colours, border and text style.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_black

@Composable
fun AucFreeAdPromoButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The 60dp minimum width and 28dp height are chained after the caller's modifier. The
    // container takes the theme's surface colour, and the horizontal padding is cut to 8dp so
    // short labels fit the small button.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = 60.dp)
            .height(28.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        border = BorderStroke(2.dp, ecsuper_fuji_dirty_seagull),
        contentPadding = PaddingValues(horizontal = 8.dp)
    ) {
        // The text colour is a fixed constant, not the button's content colour, so theme changes
        // do not alter it.
        Text(
            text = text,
            color = ecsuper_text_black,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
@Preview
private fun AucFreeAdPromoButtonPreview() {
    // AuctionTheme supplies the MaterialTheme colour scheme and typography that the button reads.
    // The preview's click handler does nothing.
    AuctionTheme {
        Column {
            AucFreeAdPromoButton(
                text = "免費刊登"
            ) {
            }
        }
    }
}
