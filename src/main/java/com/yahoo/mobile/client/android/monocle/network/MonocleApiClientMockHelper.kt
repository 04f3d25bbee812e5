/*
 * Lets tests redirect the API clients to a mock end point and swap the image search model download
 * for a bundled asset. Starting or stopping the mock service forwards to MonocleApiClient, which
 * drops its cached back-end clients. The model override is set, or cleared with null, in
 * MockDownloadSourceRegistry.
 */
package com.yahoo.mobile.client.android.monocle.network

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.network.downloader.AssetDownloadSource
import com.yahoo.mobile.client.android.monocle.network.downloader.DownloadSource
import com.yahoo.mobile.client.android.monocle.network.downloader.DownloadSourceFactory
import com.yahoo.mobile.client.android.monocle.network.downloader.MockDownloadSourceRegistry
import okhttp3.OkHttpClient

// Testing only: Helper class for mocking
@VisibleForTesting
internal object MonocleApiClientMockHelper {
    fun startMockService(endPoint: String) {
        MonocleApiClient.startMockService(endPoint)
    }

    /**
     * This returns the lazy shared client, which is never rebuilt, so tests see the same instance
     * before and after switching the mock.
     */
    val httpClient: OkHttpClient
        get() = MonocleApiClient.httpClient // Use the SAME test client

    fun stopMockService() {
        MonocleApiClient.stopMockService()
    }

    /**
     * Each createDownloadSource call makes a new AssetDownloadSource that reads fileName from the
     * given context with the stated size.
     */
    fun startMockImageSearchModel(context: Context, fileName: String, fileSize: Long) {
        MockDownloadSourceRegistry.setImageSearchModelSourceFactory(object : DownloadSourceFactory {
            override fun createDownloadSource(): DownloadSource {
                return AssetDownloadSource(context, fileName, fileSize)
            }
        })
    }

    /**
     * Passing null removes the override from the registry.
     */
    fun stopMockImageSearchModel() {
        MockDownloadSourceRegistry.setImageSearchModelSourceFactory(null)
    }
}
