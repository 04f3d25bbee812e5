/*
 * Handles the result of an image pick for the carousel card editor. On success it copies the first
 * URI into the cache and decodes a bitmap sized to the add-image view off the main thread. It then
 * shows that bitmap as uploading and asks the fragment's view model to upload the cached file
 * path. On failure or an empty list it clears the fragment's imageUploadResult and sets the
 * add-image view to the error or none state. It writes the fragment's imageUploadResult,
 * selectedImageBitmap and binding directly.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView
import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.FileUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import kotlinx.coroutines.withContext

class ImageUploadCallback(
    private val fragment: CarouselMessageCardContentEditorFragment,
    private val view: View
) : TDSCallback<List<Uri>> {
    /**
     * Clears any earlier result before marking the add-image view as failed and showing an error
     * toast on the given view.
     */
    override fun onFailure(throwable: Throwable) {
        fragment.imageUploadResult = null
        fragment.binding.tdsAddImage.updateState(
            AddImageView.UIState.Error
        )
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            string(R.string.tds_error_image_upload_failed),
            view as ViewGroup
        )
        throwable.printStackTrace()
    }

    override fun onSuccess(response: List<Uri>) {
        if (response.isNotEmpty()) {
            fragment.lifecycle.launchWhenStarted {
                // Only the first URI is used, and any further entries in the list are ignored.
                response.first().also { uri ->
                    val file = FileUtils.saveFileToCache(fragment.requireContext(), uri)
                    // If copying to the cache yields no file, nothing more happens and the view
                    // keeps its current state.
                    file?.let {
                        // An unmeasured view reports 0, so 1080 is used instead; for example, a
                        // width of 720 and an unmeasured height give a 720 by 1080 decode target.
                        val width = fragment.binding.tdsAddImage.measuredWidth
                            .let { if (it == 0) 1080 else it }
                        val height = fragment.binding.tdsAddImage.measuredHeight
                            .let { if (it == 0) 1080 else it }
                        // Decoding runs on the IO dispatcher, and the view update and upload call
                        // switch back to main because views must be touched on the main thread.
                        withContext(TDSDispatchers.IO) {
                            fragment.selectedImageBitmap =
                                BitmapUtils.decodeSampledBitmapFromFile(width, height, file.path)
                            withContext(TDSDispatchers.main) {
                                // Set to the uploading state
                                fragment.binding.tdsAddImage.updateState(
                                    AddImageView.UIState.Uploading(
                                        fragment.selectedImageBitmap
                                    )
                                )
                                // The upload gets the cached file's path, not the picked URI.
                                fragment.viewModel.uploadImage(file.path)
                            }
                        }
                    }
                }
            }
        } else {
            // An empty response is treated as no selection, so the result is cleared and the view
            // returns to its idle state.
            fragment.imageUploadResult = null
            fragment.binding.tdsAddImage.updateState(
                AddImageView.UIState.None
            )
        }
    }
}
