package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-op (no operation) callback used in [AucMainPostScreenPreview].
 */
object AucMainPostScreenPreviewNoOp12 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
