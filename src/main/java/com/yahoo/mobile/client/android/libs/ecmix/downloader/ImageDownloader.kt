package com.yahoo.mobile.client.android.libs.ecmix.downloader

import android.graphics.Bitmap
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageDownloader {

    /**
     * Save an image to external cache directory.
     * @param bitmap to save
     * @return file of the saved image
     */
    suspend fun saveToExternalCache(bitmap: Bitmap): File {
        return withContext(Dispatchers.IO) {
            val context = ContextRegistry.getApplicationContext()
            // The name comes from the current millisecond, so two saves in the same millisecond
            // write to the same file.
            val filename = "${System.currentTimeMillis()}.jpg"
            val file = File(context.getExternalCacheDir(), filename)
            file.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
                out.flush()
            }
            file
        }
    }
}
