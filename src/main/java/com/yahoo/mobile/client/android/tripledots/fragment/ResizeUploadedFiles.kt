/*
 * Runs the fragment's UI update for the given files on the IO dispatcher and suspends until it
 * finishes.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import java.io.File
import kotlinx.coroutines.withContext

internal suspend fun DefaultCollectionBubbleEditorFragment.resizeUploadedFiles(
    targetWidth: Int,
    targetHeight: Int,
    uriList: List<File>,
) {
    withContext(TDSDispatchers.IO) {
        // The update object is invoked with the IO coroutine scope as its argument.
        DefaultCollectionBubbleEditorFragmentUpdateUI(targetWidth, targetHeight, uriList, this@resizeUploadedFiles)(this)
    }
}
