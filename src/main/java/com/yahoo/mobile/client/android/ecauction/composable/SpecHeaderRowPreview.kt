/*
 * Renders SpecHeaderRow once with a fixed sample title, for preview only.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

object SpecHeaderRowPreview {
    @Composable
    operator fun invoke() {
        SpecHeaderRow(
            title = "藍色",
        )
    }
}
