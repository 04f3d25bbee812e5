package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-op (no operation) lambda function used in [AucMainPostScreenPreview].
 */
object AucMainPostScreenPreviewNoOp11 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
