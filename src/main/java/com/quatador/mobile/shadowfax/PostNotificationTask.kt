/*
 * A Runnable that downloads an image over HttpURLConnection, decodes it into a Bitmap and passes
 * the result to the callback on whatever thread runs it. An empty URL, any thrown error or an
 * undecodable stream gives null, so every run calls the callback exactly once.
 */
package com.quatador.mobile.shadowfax

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads the notification icon and hands it (or null when there is none) to the callback.
 */
class PostNotificationTask(
    private val imageUrl: String,
    private val callback: NotifyTaskRunner.PostNotification<Bitmap>
) : Runnable {

    internal fun loadBitmap(): Bitmap? {
        if (imageUrl.isEmpty()) {
            return null
        }
        return try {
            val connection = URL(imageUrl).openConnection() as HttpURLConnection
            // Connecting and reading are each limited to 10 seconds, so a stalled server ends in
            // null instead of blocking the executor thread.
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                // The connection is closed in finally, so it is released even when decoding
                // throws.
                connection.disconnect()
            }
        } catch (t: Throwable) {
            null
        }
    }

    override fun run() {
        callback.onReady(loadBitmap())
    }

    companion object {
        private const val TIMEOUT_MILLIS = 10000
    }
}
