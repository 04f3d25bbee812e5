/*
 * Forwards downloads and saves to the image loader of the StoEnvironment config, looked up again
 * on each call.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import java.io.File

class ImageFileDownloader() {
    fun download(url: String): File = StoEnvironment.config.imageLoader.download(url)
    fun saveImage(url: String) {
        StoEnvironment.config.imageLoader.saveImage(url)
    }
}
