/*
 * Gson-mapped IoU settings for one category: a default threshold plus thresholds keyed by
 * comma-separated category ids.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ModelIouConfig(
    var default: Float? = null,
    @SerializedName(value = "cross_categories")
    var crossCategories: Map<String, Float>? = null
)
