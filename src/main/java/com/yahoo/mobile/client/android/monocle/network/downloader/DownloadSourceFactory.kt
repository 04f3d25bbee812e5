package com.yahoo.mobile.client.android.monocle.network.downloader

/**
 * Creates a fresh [DownloadSource] for each download.
 */
interface DownloadSourceFactory {
    fun createDownloadSource(): DownloadSource
}
