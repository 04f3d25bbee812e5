/*
 * Gson-mapped model category, with a required title and optional id, score threshold and IoU
 * settings.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys object_detection_score_threshold and iou map onto confidenceThreshold and
 * iouConfig.
 */
@Keep
data class ModelCategory(
        var id: Int?  = null,
        var title: String,

        @SerializedName("object_detection_score_threshold")
        var confidenceThreshold: Float? = null,

        @SerializedName("iou")
        var iouConfig: ModelIouConfig? = null
)
