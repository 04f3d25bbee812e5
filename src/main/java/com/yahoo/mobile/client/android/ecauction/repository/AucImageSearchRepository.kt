/*
 * Runs an image search for the given id and image url on Dispatchers.IO and returns the products
 * the API client reports.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AucImageSearchRepository(private val apiClient: ApiClient = ApiClient) {
    suspend fun searchItemsByImage(
        id: String,
        url: String,
        ): ImageSearchUtherProducts = withContext(Dispatchers.IO) {
            apiClient.imageSearch(id, url)
        }
}
