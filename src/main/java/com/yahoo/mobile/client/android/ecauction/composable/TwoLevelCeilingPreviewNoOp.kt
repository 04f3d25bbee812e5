package com.yahoo.mobile.client.android.ecauction.composable

/** No-op callback for the two-level ceiling preview. */
internal object TwoLevelCeilingPreviewNoOp : () -> Unit {
    /**
     * Does nothing, so clicks in the preview have no effect.
     */
    override fun invoke() {}
}
