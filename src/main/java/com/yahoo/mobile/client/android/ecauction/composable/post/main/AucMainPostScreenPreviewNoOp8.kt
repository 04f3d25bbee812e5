package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-operation callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewNoOp8 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }

}
