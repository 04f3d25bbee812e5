package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * Implements a callback function that does nothing when invoked.
 * This file is used in the [AucMainPostScreen] preview area.
 */
object AucMainPostScreenPreviewNoOp9 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
