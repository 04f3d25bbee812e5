/*
 * Mutable record that ties a target file and its source to the bytes downloaded so far and the
 * bytes expected.
 */
package com.yahoo.mobile.client.android.monocle.network.downloader

import java.io.File

data class FileDownloadProgress(
        var downloadedBytes: Long,
        var expectedBytes: Long,
        var file: File,
        var source: DownloadSource
)
