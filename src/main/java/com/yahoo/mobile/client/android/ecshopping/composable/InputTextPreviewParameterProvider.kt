/*
 * Feeds Compose previews two text inputs, one empty and one filled, so both look states render.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class InputTextPreviewParameterProvider : PreviewParameterProvider<String> {
    override val values = sequenceOf("", "Yahoo!")
}
