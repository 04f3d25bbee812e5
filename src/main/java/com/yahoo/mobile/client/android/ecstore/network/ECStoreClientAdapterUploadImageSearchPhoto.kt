/*
 * Hands the bitmap to ECStoreClient's image-search upload without changing it.
 */
package com.yahoo.mobile.client.android.ecstore.network

import android.graphics.Bitmap

suspend fun ECStoreClientAdapter.uploadImageSearchPhoto(bitmap: Bitmap) = ECStoreClient.uploadImageSearchPhoto(bitmap)
