package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A product tag of a search result, with its images and the number of tagged products.
 */
@Parcelize
data class MNCProductTag(
    val images: List<String>,
    val name: String,
    val count: Int,
) : Parcelable
