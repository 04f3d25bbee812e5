/*
 * Forwards the image URL, roi and model strings unchanged to ECStoreClient.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun ECStoreClientAdapter.updateImageSearchCropArea(imageUrl: String, roi: String, model: String) = ECStoreClient.updateImageSearchCropArea(imageUrl, roi, model)
