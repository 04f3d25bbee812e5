package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * Callback that does nothing, used in the [AucMainPostScreen] preview.
 */
object AucMainPostScreenPreviewNoOp18 : () -> Unit {
    /**
     * As an object, the same single instance is passed on every use.
     */
    override fun invoke() { /*No-Op*/ }
}
