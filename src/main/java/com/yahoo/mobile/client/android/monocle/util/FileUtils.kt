package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File

object FileUtils {

    /**
     * Create cache file for temporary usage. Calling this method automatically delete existing
     * file.
     */
    fun createCacheFile(fileName: String): File {
        // Only removes an existing file and creates nothing on disk, so the caller writes the
        // file.
        val file = File(cacheFolder, fileName)
        if (file.exists()) {
            file.delete()
        }
        return file
    }

    /**
     * Create internal file. If file exists, delete it automatically.
     */
    fun createInternalFile(fileName: String): File {
        val file = File(internalFolder, fileName)
        if (file.exists()) {
            file.delete()
        }
        return file
    }

    val cacheFolder: File
        get() {
            val context = ContextRegistry.getApplicationContext()
            val folder = context.cacheDir
            // Recreates the cache directory if it no longer exists.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder
        }

    /**
     * Unlike createInternalFile, this leaves any existing file in place.
     */
    fun getInternalFile(fileName: String) = File(internalFolder, fileName)

    /**
     * Unlike cacheFolder, this never creates the directory.
     */
    val internalFolder: File
        get() {
            val context = ContextRegistry.getApplicationContext()
            return context.filesDir
        }
}
