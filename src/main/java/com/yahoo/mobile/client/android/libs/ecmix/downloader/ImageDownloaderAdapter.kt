package com.yahoo.mobile.client.android.libs.ecmix.downloader

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.mediastore.ECSuperMediaStore
import kotlinx.coroutines.launch

/**
 * To save an image to the media store from java with a callback
 */
class ImageDownloaderAdapter {

    fun save(lifecycleOwner: LifecycleOwner, bitmap: Bitmap, listener: DownloadImageListener) {
        // The coroutine runs in lifecycleScope, so destroying the owner cancels it and the
        // listener may never be called.
        lifecycleOwner.lifecycleScope.launch {
            // Wait until the lifecycle is at least started
            lifecycleOwner.lifecycle.withStarted { }
            // Any exception from saveImage, including cancellation, reaches onFailed instead of
            // being thrown.
            runCatching {
                val mediaStore = ECSuperMediaStore()
                mediaStore.saveImage(bitmap)
            }.onSuccess { uri ->
                listener.onSuccess(uri)
            }.onFailure { err ->
                listener.onFailed(err)
            }
        }
    }

    interface DownloadImageListener {
        fun onSuccess(uri: Uri)
        fun onFailed(error: Throwable)
    }
}
