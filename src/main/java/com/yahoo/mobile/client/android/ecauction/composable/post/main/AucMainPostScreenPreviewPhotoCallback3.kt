package com.yahoo.mobile.client.android.ecauction.composable.post.main

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

/**
 * A no-operation photo callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewPhotoCallback3 : (ECEditPhoto) -> Unit {
    /**
     * Any photo passed in is ignored and nothing is returned or stored.
     */
    override fun invoke(photo: ECEditPhoto) { /* No operation */ }
}
