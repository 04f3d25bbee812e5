package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

/**
 * Preview of BatchEditRow; the empty click callback makes interactions do nothing.
 */
object BatchEditRowPreview {
    @Composable
    operator fun invoke() {
        BatchEditRow(
            onBatchEditClick = { },
        )
    }
}
