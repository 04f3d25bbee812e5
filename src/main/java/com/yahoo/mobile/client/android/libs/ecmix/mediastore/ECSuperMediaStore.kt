/*
 * Writes images into the device's MediaStore image collection and returns the new entry's content
 * uri. The saveImage overloads only supply a MIME type, an extension and a writer; insertImage
 * creates the entry and streams the bytes into it on the IO dispatcher. From API 29 it keeps the
 * entry pending until writing finishes. Once the entry exists, a failure at any later step deletes
 * it and rethrows, so the caller gets the exception. The request overload first downloads the
 * image through Coil, then saves it as JPEG.
 */
package com.yahoo.mobile.client.android.libs.ecmix.mediastore

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageRequest
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.io.OutputStream

/**
 * Saves images into the shared picture collection of the device and returns their content uri.
 * Every save runs on the IO dispatcher and throws on failure.
 */
class ECSuperMediaStore(private val context: Context = ContextRegistry.applicationContext) {

    suspend fun saveImage(bitmap: Bitmap): Uri = insertImage("image/jpeg", "jpg") { out ->
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
            // Throwing inside the writer reaches insertImage's catch, which deletes the empty
            // entry.
            throw IOException("Failed to compress bitmap")
        }
    }

    suspend fun saveImage(file: File): Uri {
        // A file with no extension is saved as jpg; for example "photo" becomes IMG_<millis>.jpg.
        val extension = file.extension.ifEmpty { "jpg" }
        // Only png, in any letter case, gets image/png; every other extension is given image/jpeg.
        val mimeType = if (extension.equals("png", ignoreCase = true)) "image/png" else "image/jpeg"
        return insertImage(mimeType, extension) { out ->
            file.inputStream().use { it.copyTo(out) }
        }
    }

    /**
     * Downloads the image of [request] (with its headers) and saves it.
     */
    suspend fun saveImage(request: ECSuperImageRequest): Uri {
        // Hardware bitmaps are turned off so the decoded bitmap can be read back and compressed.
        val imageRequest = ImageRequest.Builder(context)
            .data(request.url)
            .apply { request.headers.forEach { (name, value) -> addHeader(name, value) } }
            .allowHardware(false)
            .build()
        // A BitmapDrawable's own bitmap is used directly, and any other drawable is drawn into a
        // new bitmap. A failed load rethrows Coil's error.
        val bitmap = when (val result = Coil.imageLoader(context).execute(imageRequest)) {
            is SuccessResult -> (result.drawable as? BitmapDrawable)?.bitmap ?: result.drawable.toBitmap()
            is ErrorResult -> throw result.throwable
        }
        return saveImage(bitmap)
    }

    private suspend fun insertImage(
        mimeType: String,
        extension: String,
        write: (OutputStream) -> Unit
    ): Uri = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.$extension")
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // From API 29 the entry goes under Pictures and is marked pending, which hides it from
            // other apps until the flag is cleared after writing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("Failed to create a media store entry")
        try {
            // A null stream is handled like a write failure, so the entry is deleted.
            resolver.openOutputStream(uri)?.use(write) ?: throw IOException("Failed to open $uri")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            throw e
        }
        uri
    }

    private companion object {
        const val JPEG_QUALITY = 100
    }
}
