package com.yahoo.mobile.client.android.monocle.network.downloader

import java.io.InputStream

/**
 * Where a file is downloaded from: open gives the stream to read, close releases it, and
 * getContentLength the expected number of bytes.
 */
interface DownloadSource {
    fun open(): InputStream

    fun close()

    fun getContentLength(): Long
}
