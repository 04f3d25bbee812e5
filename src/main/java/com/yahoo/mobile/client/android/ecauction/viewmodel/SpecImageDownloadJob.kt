/*
 * Downloads one spec image and, if a file arrives, sets it as the local path of that spec's photo
 * state in the view model.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class SpecImageDownloadJob(
    private val model: AucPostSpecEditorFragmentViewModel,
    private val specValue: String,
    private val photoState: MutableState<ECEditPhoto>,
    private val imageUrl: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A failed download ends the job without touching the state.
        val imageFile = runCatching {
            // The download runs on the IO dispatcher, then resumes in the caller's context.
            withContext(Dispatchers.IO) {
                ECSuperEnvironment.imageLoader.download(imageUrl)
            }
        }.getOrNull() ?: return

        if (!imageFile.exists()) {
            return
        }

        // The state is read again from the map, so a spec removed during the download gets no
        // update; the new photo is still copied from photoState.
        val state = model.specImageStateMap[specValue] ?: return
        state.value = photoState.value.copy(
            localPath = imageFile.path,
            thumbnailPath = model.outputFileProvider(photoState.value.imageId?.toIntOrNull() ?: 0).path,
            uploadStatus = 2
        )
    }
}
