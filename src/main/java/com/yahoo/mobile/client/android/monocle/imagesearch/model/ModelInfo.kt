/*
 * Gson-mapped description of a downloadable model: version, minimum version, supported categories,
 * download URL and checksum, all nullable and null when absent.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson fills by reflection.
 */
@Keep
data class ModelInfo(
    @SerializedName(value = "model_version")
    var modelVersion: Int? = null,
    @SerializedName(value = "model_min_version")
    var modelMinVersion: Int? = null,
    @SerializedName(value = "supported_categories")
    var categories: List<ModelCategory>? = null,
    @SerializedName(value = "model_download_url")
    var modelDownloadUrl: String? = null,
    @SerializedName(value = "model_checksum")
    var modelChecksum: String? = null
)
