/*
 * Lays out an empty-state screen as a horizontally centered column from the top: image, title,
 * optional description content, then an optional action slot, with 20 dp gaps after the image and
 * before the action.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
fun AucEmptyView(
    painter: Painter,
    title: String,
    modifier: Modifier = Modifier,
    description: @Composable ColumnScope.() -> Unit = {},
    actionButton: @Composable ColumnScope.() -> Unit = {},
) {
    // The caller's modifier sizes this Box and the column fills it, so all content is positioned
    // within whatever size the caller gives.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painter, contentDescription = "empty icon")

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge
            )

            // Both slots default to empty lambdas, so callers may omit them, yet the 20 dp spacer
            // below is drawn either way.
            description()

            Spacer(modifier = Modifier.height(20.dp))

            actionButton()
        }
    }
}
