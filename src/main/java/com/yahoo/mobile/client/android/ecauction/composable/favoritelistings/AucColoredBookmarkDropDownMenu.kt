/*
 * Shows a transparent button that opens a dropdown with one row per AucColoredBookmark entry,
 * highlights the selected row and reports a pick to the caller only when it differs from the
 * current selection. Two remembered states drive it: whether the menu is open and which bookmark
 * is selected. The button's click opens the menu, and an item click or a dismiss closes it. A
 * preview feeds the callback back into its own state, and a private icon block matches the type of
 * the button's content parameter.
 */
package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull

@Composable
fun AucColoredBookmarkDropDownMenu(
    coloredBookmark: AucColoredBookmark,
    content: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    onColoredBookmarkChanged: (AucColoredBookmark) -> Unit = {},
) {
    // Remembered across recompositions; it both shows the menu and disables the button while the
    // menu is open.
    var expanded by remember { mutableStateOf(false) }
    // Keyed on coloredBookmark, so a new value from the caller replaces any local pick instead of
    // leaving a stale highlight.
    var selectedColoredBookmark by remember(coloredBookmark) { mutableStateOf(coloredBookmark) }

    // The box wraps the button and gives the dropdown its anchor at the top-start corner.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopStart),
    ) {
        // The caller's modifier goes to the button rather than the box, and enabled = !expanded
        // stops another click from reopening the menu while it is shown.
        Button(
            modifier = modifier,
            onClick = { expanded = true },
            content = content,
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            enabled = !expanded,
            contentPadding = PaddingValues(0.dp),
        )
        // The offset moves the menu 4 dp left and 48 dp up from its default place.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            offset = DpOffset(x = (-4).dp, y = (-48).dp),
        ) {
            // Rows follow the enum's declaration order.
            AucColoredBookmark.entries.forEach { flag ->
                DropdownMenuItem(
                    text = {
                        AucColoredBookmarkOptionIcon(flag)
                    },
                    onClick = {
                        if (selectedColoredBookmark != flag) {
                            // The selection is set locally before the callback, so the highlight
                            // moves even if the caller never passes the new value back. Picking
                            // the row that is already selected only closes the menu, with no
                            // callback.
                            selectedColoredBookmark = flag
                            onColoredBookmarkChanged(flag)
                        }
                        expanded = false
                    },
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    modifier = Modifier
                        .width(56.dp)
                        .background(
                            if (selectedColoredBookmark == flag) {
                                // This background marks the selected row; all other rows stay
                                // transparent.
                                ecsuper_fuji_dirty_seagull
                            } else {
                                Color.Transparent
                            }
                        ),
                )
            }
        }
    }
}

@Preview(
    widthDp = 360,
    heightDp = 400,
    showBackground = true,
)
@Composable
private fun AucColoredBookmarkDropDownMenuPreview() {
    // The preview keeps its own state and updates it from the callback, mimicking a real caller.
    var selected by remember { mutableStateOf(AucColoredBookmark.Red) }
    AuctionTheme(false) {
        AucColoredBookmarkDropDownMenu(
            modifier = Modifier
                .size(48.dp),
            coloredBookmark = selected,
            onColoredBookmarkChanged = { selected = it },
            content = {
                Icon(
                    modifier = Modifier
                        .wrapContentSize(Alignment.Center)
                        .size(16.dp),
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline,
                )
            },
        )
    }
}

/**
 * Draws the bookmark drawable scaled by 1.2 and tinted; its RowScope lambda type lets it be passed
 * as the menu's content.
 */
private val aucColoredBookmarkDropDownMenuLambda1: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_bookmark),
        contentDescription = "color bookmark icon",
        modifier = Modifier.scale(1.2f),
        tint = ecsuper_fuji_bob
    )
}
