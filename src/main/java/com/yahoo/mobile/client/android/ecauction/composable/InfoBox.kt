/*
 * Draws one notice line, a fixed-size icon followed by body text, in a single Row.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * A full-width notice row: the image at the start, the content text after it.
 */
@Composable
internal fun InfoBox(
    @DrawableRes image: Int,
    content: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the full width and the 16dp by 12dp padding are added
    // after whatever it sets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility reads only the text; the icon is drawn at
        // 20dp whatever size the drawable has.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Text(
            text = content,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
