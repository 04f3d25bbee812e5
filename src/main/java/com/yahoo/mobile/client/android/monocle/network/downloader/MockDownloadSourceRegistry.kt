package com.yahoo.mobile.client.android.monocle.network.downloader

/**
 * Holds a replacement source for the image search model download, set by tests and the mock
 * helper; null means the real download is used.
 */
object MockDownloadSourceRegistry {

    @Volatile
    private var imageSearchModelSourceFactory: DownloadSourceFactory? = null

    fun setImageSearchModelSourceFactory(factory: DownloadSourceFactory?) {
        imageSearchModelSourceFactory = factory
    }

    fun getImageSearchModelSourceFactory(): DownloadSourceFactory? = imageSearchModelSourceFactory
}
