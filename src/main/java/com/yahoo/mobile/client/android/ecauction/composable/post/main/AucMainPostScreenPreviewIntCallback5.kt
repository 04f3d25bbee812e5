package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-operation integer callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewIntCallback5 : (Int) -> Unit {
    /**
     * Every err value, zero or negative included, is discarded without effect.
     */
    override fun invoke(err: Int) { /* No operation */ }
}
