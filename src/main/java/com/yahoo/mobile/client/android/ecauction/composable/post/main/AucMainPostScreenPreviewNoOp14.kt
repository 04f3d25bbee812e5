package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A callback function that does nothing, used in [AucMainPostScreenPreview].
 */
object AucMainPostScreenPreviewNoOp14 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
