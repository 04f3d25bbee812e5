/*
 * Handles the picked image list for the bubble editor. With at least one URI, it waits until the
 * fragment is started, copies the first URI into the cache, stores that copy on the fragment,
 * switches the UI to uploading and asks the view model to upload the cached path. A failure logs
 * the stack trace, resets the UI and shows an error toast.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.utils.FileUtils

/**
 * Callback for the picked image; caches it and starts its upload
 */
class DefaultCollectionBubbleEditorFragmentUploadCallback(
    private val fragment: DefaultCollectionBubbleEditorFragment,
    private val view: View
) : TDSCallback<List<Uri>> {
    override fun onSuccess(response: List<Uri>) {

        // An empty list means nothing was picked, so the UI goes back to no state at once without
        // launching a coroutine.
        if (response.isEmpty()) {
            fragment.updateUI(DefaultCollectionBubbleEditorFragment.UIState.None)
        } else {
            fragment.lifecycleScope.launchWhenStarted {
                val fileUri = response.first()

                val applicationContext = ContextRegistry.getApplicationContext()
                // The MIME type is used only in the debug log below.
                val mimeType = applicationContext.contentResolver.getType(fileUri)

                TDSLog.d(
                    TAG,
                    "onFileClicked: $fileUri, type: $mimeType"
                )

                val tmpFile = FileUtils.saveFileToCache(
                    fragment.requireContext(),
                    fileUri
                )

                // If caching returns null, nothing more happens: no file is stored, the UI state
                // is left as it was and no upload starts.
                tmpFile?.let {
                    fragment.selectedImageFile = it
                    fragment.updateUI(DefaultCollectionBubbleEditorFragment.UIState.Uploading(it))
                    fragment.viewModel.uploadImage(it.path)
                }
            }
        }
    }

    override fun onFailure(throwable: Throwable) {
        throwable.printStackTrace()
        TDSLog.e(TAG, throwable.getStackTraceString())
        fragment.lifecycleScope.launchWhenStarted {
            fragment.updateUI(DefaultCollectionBubbleEditorFragment.UIState.None)
        }
        // The toast is shown at once, while the UI reset above waits for the started state. The
        // cast throws if the view is not a ViewGroup.
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            R.string.tds_error_image_upload_failed.string(),
            view as ViewGroup
        )
    }

    companion object {
        private const val TAG = "DefaultCollectionBubbleEditorFragment"
    }
}
