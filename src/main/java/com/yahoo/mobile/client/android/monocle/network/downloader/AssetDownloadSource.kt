/*
 * Serves an app-bundled asset as a DownloadSource and reports the size the caller passed in rather
 * than measuring the asset. close() closes the stream from the most recent open() and does nothing
 * if open() was never called.
 */
package com.yahoo.mobile.client.android.monocle.network.downloader

import android.content.Context
import java.io.InputStream

class AssetDownloadSource(
    private val context: Context,
    private val fileName: String,
    private val fileSize: Long
): DownloadSource {
    private var openingInputStream: InputStream? = null

    override fun close() {
        openingInputStream?.close()
    }

    override fun open(): InputStream {
        return context.assets.open(fileName).also {
            openingInputStream = it
        }
    }

    override fun getContentLength(): Long {
        return fileSize
    }
}
