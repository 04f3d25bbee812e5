package com.yahoo.mobile.client.android.ecauction.composable

/** No-op callback for the one-level list preview. */
internal object SpecPriceAmountListPreviewNoOp : () -> Unit {
    /**
     * Does nothing, so clicks in the preview have no effect.
     */
    override fun invoke() {}
}
