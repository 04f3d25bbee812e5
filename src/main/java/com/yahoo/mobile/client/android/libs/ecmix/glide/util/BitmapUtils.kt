/*
 * Saves a bitmap as a JPEG in a folder under a public external storage directory (the DCIM Camera
 * folder by default), then broadcasts a media-scan request for the new file. It returns the file's
 * absolute path, or null when the folder neither exists nor can be created.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    fun saveBitmap(bitmap: Bitmap, type: String = Environment.DIRECTORY_DCIM, folderName: String = "Camera"): String? {
        val folder = File(Environment.getExternalStoragePublicDirectory(type).absolutePath + File.separator + folderName)

        if ((folder.exists() || folder.mkdirs())) {
            val imagePath = File(folder.absolutePath, "${System.currentTimeMillis()}.jpg")

            // The JPEG is written at quality 85 of 100, and use closes the stream even if compress
            // or flush throws.
            FileOutputStream(imagePath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
                out.flush()
            }

            // trigger media scan
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(imagePath)
            ContextRegistry.getApplicationContext().sendBroadcast(intent)

            return imagePath.absolutePath
        }

        return null
    }
}
