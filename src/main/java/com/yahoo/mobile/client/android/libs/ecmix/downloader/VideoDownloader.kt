/*
 * Passes a video URL to the system DownloadManager, which fetches it in the background into the
 * public Downloads folder under a timestamped .mp4 name.
 */
package com.yahoo.mobile.client.android.libs.ecmix.downloader

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * To download a video from a URL in a DownloadManager
 */
class VideoDownloader {

    fun download(videoUrl: String) {
        // If the service is unavailable, the method returns without downloading or reporting
        // anything.
        val dm = ContextCompat.getSystemService(
            ContextRegistry.getApplicationContext(),
            DownloadManager::class.java
        ) ?: return
        // Named from the current milliseconds, so two calls in the same millisecond get the same
        // name.
        val name = "${System.currentTimeMillis()}.mp4"
        val request = DownloadManager.Request(Uri.parse(videoUrl)) // URI of the file to download.
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        @Suppress("DEPRECATION")
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        // The download id returned by enqueue is discarded, so progress cannot be tracked here.
        dm.enqueue(request)
    }
}
