package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-operation text callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewTextCallback17 : (String) -> Unit {
    /**
     * Any text, including an empty string, is discarded without effect.
     */
    override fun invoke(text: String) { /* No operation */ }
}
