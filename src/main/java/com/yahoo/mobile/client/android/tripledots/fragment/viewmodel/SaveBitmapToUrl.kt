/*
 * Writes a bitmap into the given file as PNG and returns the file's file-scheme URI string, or
 * null when any step throws. The stream is closed and the bitmap recycled in every case, so
 * callers must not draw or reuse the bitmap afterwards.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.graphics.Bitmap
import android.net.Uri

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

import java.io.File
import java.io.FileOutputStream

internal suspend fun saveBitmapToUrl(outputFile: File, bitmap: Bitmap): String? {
    var savedFileUrl: String? = null
    var out: FileOutputStream? = null
    try {
        out = FileOutputStream(outputFile)
        // PNG is lossless, so the quality value 80 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
        savedFileUrl = Uri.fromFile(outputFile).toString()
    } catch (e: Throwable) {
        TDSLog.e("C2cProfileViewModel", "[saveBitmap]: " + e.getStackTraceString())
    } finally {
        out?.close()
        bitmap.recycle()
    }
    return savedFileUrl
}
