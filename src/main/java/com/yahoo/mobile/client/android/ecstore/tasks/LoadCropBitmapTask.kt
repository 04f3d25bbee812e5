/*
 * Decodes the cropped photo at cropPhotoUri into a bitmap and its rotation off the UI thread, then
 * hands the outcome to a weakly held listener on the main thread. The background step blocks its
 * worker thread on the suspending loader and catches any throwable. It returns that throwable as
 * the task result, while the bitmap is carried in a field.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.listener.OnCropBitmapLoadedListener
import com.yahoo.mobile.client.android.ecstore.ui.StoCropImageView
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat

import java.lang.ref.WeakReference

import kotlinx.coroutines.runBlocking

/**
 * Load rotated Bitmap out of UI thread
 */
class LoadCropBitmapTask(
    private val cropPhotoUri: Uri,
    listener: OnCropBitmapLoadedListener
) : AsyncTaskCompat<Void, Void, Throwable?>() {

    private val onCropBitmapLoadedListenerRef = WeakReference(listener)

    private var rotatedBitmap: StoCropImageView.RotatedBitmap? = null

    override fun doInBackground(vararg params: Void): Throwable? {
        // Get the rotated Bitmap
        return runBlocking {
            kotlin.runCatching {
                CropBitmapLoader().load(cropPhotoUri)
            }
        }.let {
            // On failure rotatedBitmap stays null and the throwable is returned; on success the
            // bitmap is set and null is returned.
            rotatedBitmap = it.getOrNull()?.let { b -> StoCropImageView.RotatedBitmap(b.bitmap, b.rotation) }
            it.exceptionOrNull()
        }
    }

    override fun onPostExecute(result: Throwable?) {
        // This class extends AsyncTaskCompat directly rather than ECAsyncTask, so it has no shared
        // completion listener to notify.
        onCropBitmapLoadedListenerRef.get()?.onCropBitmapLoaded(result, rotatedBitmap)
    }
}
