/*
 * Draws a post-form option row with a title and a text value, plus a preview that renders it with
 * sample data. AucPostTextOptionRow wraps AucPostOptionRow in a Surface and puts the value text in
 * its content slot, and the preview places that inside AuctionTheme.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostTextOptionRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.composable.post.tintColor
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Composable
fun AucPostTextOptionRow(
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    enabled: Boolean = true
) {
    // The caller's modifier goes only on the Surface, while the inner row always fills the width
    // with 16dp horizontal and 12dp vertical padding.
    Surface(
        modifier = modifier
    ) {
        AucPostOptionRow(
            title = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            required = required,
            enabled = enabled
        ) {
            // The color comes from tintColor(enabled), so the value follows the enabled state, and
            // text longer than two lines is cut off with an ellipsis.
            Text(
                modifier = Modifier.fillMaxWidth().align(Alignment.TopStart),
                text = text,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = tintColor(enabled).value,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

@Preview
@Composable
private fun AucPostTextOptionRowPreview(
    @PreviewParameter(AucPostTextOptionRowSampleProvider::class)
    data: AucPostTextOptionRowSampleProvider.Data
) {
    AuctionTheme {
        // The preview is drawn once for each sample the provider supplies, passing the title and
        // text by position.
        AucPostTextOptionRow(
            data.title,
            data.text,
            modifier = Modifier.fillMaxWidth(),
            required = data.required,
            enabled = data.enabled
        )
    }
}
