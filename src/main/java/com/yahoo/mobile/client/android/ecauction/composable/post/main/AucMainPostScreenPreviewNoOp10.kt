package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * Function that does nothing when invoked.
 * It is used in the [AucMainPostScreen] preview.
 */
object AucMainPostScreenPreviewNoOp10 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
