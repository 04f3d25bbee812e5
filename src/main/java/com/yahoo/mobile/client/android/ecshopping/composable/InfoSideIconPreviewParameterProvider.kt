package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Yields both enum values plus null, so each gets its own rendering.
 */
internal class InfoSideIconPreviewParameterProvider : PreviewParameterProvider<InfoSideIcon?> {
    // null previews the state without a side icon
    override val values: Sequence<InfoSideIcon?> = sequenceOf(InfoSideIcon.INFO, InfoSideIcon.LOADING, null)
}
