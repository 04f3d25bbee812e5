package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

/**
 * Preview of BatchEditPanel; both update and group callbacks are no-ops.
 */
object BatchEditPanelPreview {
    @Composable
    operator fun invoke() {
        BatchEditPanel(
            onUpdate = { },
            onGroupSpecPrice = { _, _ -> },
        )
    }
}
