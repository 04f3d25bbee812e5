/*
 * Decodes the uploading state's file into a bitmap sized for the target dimensions and then shows
 * it in the editor image view on the main dispatcher.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.withContext

internal suspend fun DefaultCollectionBubbleEditorFragment.decodeUploadingImage(
    targetWidth: Int,
    targetHeight: Int,
    state: DefaultCollectionBubbleEditorFragment.UIState
) {
    // The cast throws unless the state is Uploading, so callers must pass that state.
    val path = (state as DefaultCollectionBubbleEditorFragment.UIState.Uploading).file.path
    val bitmap = BitmapUtils.decodeSampledBitmapFromFile(
        targetWidth, targetHeight, path
    )
    withContext(TDSDispatchers.main) {
        binding.tdsIvBroadcastEditorImage.setImageBitmap(bitmap)
    }
}
