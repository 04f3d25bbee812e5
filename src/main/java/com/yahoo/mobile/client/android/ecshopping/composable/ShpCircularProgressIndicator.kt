/*
 * Shows a circular progress spinner only while showLoading is true, in the theme's tab indicator
 * color unless the caller passes another color. A preview renders it in light and dark themes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpCircularProgressIndicator(
    showLoading: Boolean,
    modifier: Modifier = Modifier,
    color: Color = ShpTheme.colors.shpTabIndicator,
) {
    // When false nothing is emitted, so the modifier's size and padding take up no space in the
    // layout.
    if (showLoading) {
        CircularProgressIndicator(
            modifier = modifier,
            color = color,
        )
    }
}

@Preview("Preview", showBackground = true)
@Preview("In Dark", showBackground = true, backgroundColor = 0xFF101518, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ShpCircularProgressIndicatorPreview() {
    ShpTheme {
        ShpCircularProgressIndicator(showLoading = true)
    }
}
