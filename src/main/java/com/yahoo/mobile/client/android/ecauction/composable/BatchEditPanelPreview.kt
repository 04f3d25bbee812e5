package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

/**
 * Preview of BatchEditPanel; both close and batch-edit callbacks are no-ops.
 */
object BatchEditPanelPreview {
    @Composable
    operator fun invoke() {
        BatchEditPanel(
            onCloseClick = { },
            onBatchEditComplete = { _, _ -> },
        )
    }
}
