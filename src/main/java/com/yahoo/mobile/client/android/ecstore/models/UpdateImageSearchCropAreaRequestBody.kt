/*
 * Request body with url, roi and model strings, all required and non-null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class UpdateImageSearchCropAreaRequestBody(
        @JvmField val url: String,
        @JvmField val roi: String,
        @JvmField val model: String) {
}
