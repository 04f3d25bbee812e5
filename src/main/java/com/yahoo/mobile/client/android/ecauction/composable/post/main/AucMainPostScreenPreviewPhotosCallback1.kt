package com.yahoo.mobile.client.android.ecauction.composable.post.main

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

/**
 * A no-operation photo list callback for the preview of [AucMainPostScreen].
 */
object AucMainPostScreenPreviewPhotosCallback1 : (List<ECEditPhoto>) -> Unit {
    /**
     * The list is ignored whatever its contents, so preview photo edits never change anything.
     */
    override fun invoke(
        updatedPhotoList: List<ECEditPhoto>
    ) { /* No operation */ }
}
