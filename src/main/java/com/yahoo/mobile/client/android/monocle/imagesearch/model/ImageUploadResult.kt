/*
 * Gson-mapped result of an image upload; every field defaults to null.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ImageUploadResult(
        var status: Int? = null,

        @SerializedName("created_time")
        var createdAt: String? = null,

        @SerializedName("request_id")
        var requestId: String? = null,

        @SerializedName("image_url")
        var imageUrl: String? = null
)
