/*
 * Decodes the first file into a bitmap sampled toward the target width and height, then shows it
 * in the editor image view and marks the image as loaded.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class DefaultCollectionBubbleEditorFragmentUpdateUI(private val targetWidth: Int, private val
    targetHeight: Int, private val uriList: List<File>, val
    fragment: DefaultCollectionBubbleEditorFragment) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(
        scope: CoroutineScope
    ) : Unit {
        // Only index 0 is read, so an empty list throws IndexOutOfBoundsException before any view
        // is touched.
        val bitmap = BitmapUtils.decodeSampledBitmapFromFile(targetWidth, targetHeight,
            uriList[0].path)
        // Decoding runs on the caller's dispatcher, and only the view updates switch to the main
        // dispatcher.
        withContext(TDSDispatchers.main){
            fragment.binding.tdsIvBroadcastEditorImage.setImageBitmap(bitmap)
            fragment.updateImageLoaded()
        }

    }

}
