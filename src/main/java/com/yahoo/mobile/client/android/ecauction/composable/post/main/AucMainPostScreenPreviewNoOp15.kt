package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A preview callback function that does nothing.
 * This file is used in the [AucMainPostScreen] preview.
 */
object AucMainPostScreenPreviewNoOp15 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
