package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * Nothing happens when the post screen preview's function is invoked.
 */
object AucMainPostScreenPreviewNoOp16 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /* No operation */ }
}
