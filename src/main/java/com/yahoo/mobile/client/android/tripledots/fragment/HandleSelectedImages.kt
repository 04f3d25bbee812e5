/*
 * Caches the first picked image as a file, decodes a bitmap sized to the add-image view on the IO
 * dispatcher, then shows it as uploading and asks the view model to upload the cached file.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri

import com.yahoo.mobile.client.android.tripledots.ui.AddImageView
import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.FileUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import kotlinx.coroutines.withContext

internal suspend fun GroupChannelEditorFragment.handleSelectedImages(response: List<Uri>) {
        // first() throws on an empty list, so callers must pass at least one Uri; any further Uris
        // are ignored.
        val mediaUri: Uri = response.first()
        val file = FileUtils.saveFileToCache(requireContext(), mediaUri)
        // Fall back to 8192 when the view has not been measured yet
        val width =
            if (binding.tdsIvGroupChannelEditorAddImage.measuredWidth == 0) 8192 else binding.tdsIvGroupChannelEditorAddImage.measuredWidth
        val height =
            if (binding.tdsIvGroupChannelEditorAddImage.measuredHeight == 0) 8192 else binding.tdsIvGroupChannelEditorAddImage.measuredHeight
        // If caching returns null, nothing is decoded, shown or uploaded.
        file?.let {
            withContext(TDSDispatchers.IO) {
                selectedImageBitmap = BitmapUtils.decodeSampledBitmapFromFile(
                    width, height,
                    file.path
                )
                // The view state update and the upload start run after switching back from IO to
                // the main dispatcher.
                withContext(TDSDispatchers.main) {
                    binding.tdsIvGroupChannelEditorAddImage.updateState(
                        AddImageView.UIState.Uploading(
                            selectedImageBitmap
                        )
                    )

                    viewModel.uploadImage(file.path)
                }
            }
        }
    }
