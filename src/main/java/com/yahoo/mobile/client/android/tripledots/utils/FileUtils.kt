package com.yahoo.mobile.client.android.tripledots.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * Copies picked content into the chat's media cache and tells its type.
 */
object FileUtils {

    /**
     * The media uploader's cache folder, so its cleanup covers these copies too.
     */
    private const val MEDIA_CACHE_FOLDER = "TDSMediaCache"

    /**
     * The MIME type of [uri]: from the content resolver for content URIs, else from the file
     * extension; null when unknown.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)
        } else {
            val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
        }
    }

    /**
     * Copies the content of [uri] into a new file of the media cache, named by the current time
     * and with the extension of its MIME type. Null when the copy fails.
     */
    suspend fun saveFileToCache(context: Context, uri: Uri): File? = withContext(TDSDispatchers.IO) {
        try {
            val extension = getMimeType(context, uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
                ?.let { ".$it" }
                .orEmpty()
            val directory = File(context.cacheDir, MEDIA_CACHE_FOLDER).apply { mkdirs() }
            val tempFile = File(directory, "tds_media_${System.currentTimeMillis()}$extension")
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Can't open $uri")
            input.use { source ->
                tempFile.outputStream().use { source.copyTo(it) }
            }
            tempFile
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        }
    }
}

/**
 * The file a file:// URI names; null for any other scheme.
 */
fun Uri.toFileOrNull(): File? {
    if (scheme != ContentResolver.SCHEME_FILE) {
        return null
    }
    return path?.let { File(it) }
}
