/*
 * Shows a full-width announcement text on a fixed pale background with 20dp horizontal and 12dp
 * vertical padding. A preview shows it with short sample text.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Composable
fun AnnouncementBlock(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, then the background is applied before the
    // padding, so the color spans the padded area. This `Text` comes from the `material` package,
    // while its style comes from `material3` typography.
    Text(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFEBF8F8))
            .padding(
                horizontal = 20.dp,
                vertical = 12.dp,
            ),
        text = text,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
@Preview
private fun AnnouncementBlockPreview() {
    AuctionTheme {
        // Previews the block under `AuctionTheme`'s default arguments.
        AnnouncementBlock(text = "Hello")
    }
}
